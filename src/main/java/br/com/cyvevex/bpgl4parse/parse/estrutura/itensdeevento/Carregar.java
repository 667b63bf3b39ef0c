package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.JogoView;

/**
 * Holds the name exactly as parsed, with no quote stripping.
 */
public class Carregar {
	
	public String qual;
	
	public Carregar(String quall) throws Exception {
		this.qual = quall;
	}


	public void executar(JogoView vista) throws Exception {
		vista.carregar(this.qual);
	}

}
