/*
 * Holds a name and, when executed, passes it unchanged to the view's carregar method.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.JogoView;

public class Carregar {
	
	public String qual;
	
	public Carregar(String qual) throws Exception {
		this.qual = qual;
	}


	public void executar(JogoView vista) throws Exception {
		vista.carregar(this.qual);
	}

}
