/*
 * Stores text with any surrounding quotes removed; executar passes it to Mensageiro.mensagem with
 * null as the second argument, and toString brackets it.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.Mensageiro;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.Utilitarios;

public class Mensagem {
	
	String texto;
	
	
	
	public Mensagem(String texto) {
		this.texto=Utilitarios.cortaAspasSeTiver(texto);
	}

	public void executar(SpriteVivo sp) throws Exception {
		Mensageiro.mensagem(this.texto, null);
	}
	
	@Override
	public String toString() {
		return "[mensagem "+this.texto+"]";
	}
	

}
