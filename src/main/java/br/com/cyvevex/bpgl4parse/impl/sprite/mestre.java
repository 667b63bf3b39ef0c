/*
 * Stores a master sprite name and writes it to the sprite's nomemestre in executarPre.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class mestre extends Acao {
	String qual;

	public mestre(String b) throws Exception {
		qual = b;
	}

	public void executarPre(SpriteVivo s) throws Exception {
		s.nomemestre = qual;
	}
}
