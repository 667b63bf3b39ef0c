package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class evento extends Acao {

	String nome;

	public evento(String b) {
		nome = b;
	}

	/**
	 * Armed after the sprite is complete, so the event sees all its other actions.
	 */
	@Override
	public void executarPos(SpriteVivo s) throws Exception {
		Ambiente.executarEvento(nome, s);
	}

	@Override
	public String toString() {
		return "evento " + nome;
	}
}
