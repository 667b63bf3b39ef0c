/*
 * Holds a name given at construction and passes it unchanged to the view's descarregar when
 * executed.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.JogoView;

public class Descarregar {
	
	public String qual;
	
	
	public Descarregar(String qual) throws Exception {
		this.qual = qual;
	}


	public void executar(JogoView vista) throws Exception {
		vista.descarregar(this.qual);
	}

}
