/*
 * Stores a key with any surrounding quotes removed; executar hands that key and the given sprite
 * to the implementation from Ambiente, and toString brackets it.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.Utilitarios;

public class Executar {
	
	
	String chave;
	
	
	public Executar(String chave) {
		this.chave=Utilitarios.cortaAspasSeTiver(chave);
	}

	public void executar(SpriteVivo sp) throws Exception {
		Ambiente.implementacao().executar( this.chave, sp);
	}
	
	@Override
	public String toString() {
		return "[executar "+this.chave+"]";
	}
	

}
