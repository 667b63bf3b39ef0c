/*
 * Parses a float with Float.parseFloat and stores it in the sprite's fps field during executarPre.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class fps extends Acao {
	float fps;

	public fps(String b) {
		fps = Float.parseFloat(b);
	}

	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		s.fps = fps;
	}

}
