/*
 * Stores an animation name and asks the sprite to animate it when executarPre runs.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class animar extends Acao {
	String qual;

	public animar(String b) throws Exception {
		qual = b;
	}

	public void executarPre(SpriteVivo s) throws Exception {
		s.animar(qual);
	}
}
