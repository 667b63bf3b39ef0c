/*
 * Reuses another sprite definition's actions: each phase looks up the named sprite in the shared
 * structure again and runs that same phase of every action in its list on this sprite.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class herda extends Acao {

	String nome;

	public herda(String b) {
		nome = b;
	}

	public void executarPre(SpriteVivo s) throws Exception {
		for (Acao a : (Ambiente.est.sprites.obter(nome)).as)
			a.executarPre(s);
	}

	public void executarPos(SpriteVivo s) throws Exception {
		for (Acao a : (Ambiente.est.sprites.obter(nome)).as)
			a.executarPos(s);
	}

	@Override
	public String toString() {
		return "herda " + nome;
	}

}
