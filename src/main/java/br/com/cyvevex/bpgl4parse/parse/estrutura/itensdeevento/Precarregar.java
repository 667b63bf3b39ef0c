/*
 * Holds a name and, when executed, passes it unchanged to the view's precarregar method.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.JogoView;

public class Precarregar {
	
	public String qual;
	
	public Precarregar(String qual) throws Exception {
		this.qual = qual;
	}


	public void executar(JogoView vista) throws Exception {
		vista.precarregar(this.qual);
	}

}
