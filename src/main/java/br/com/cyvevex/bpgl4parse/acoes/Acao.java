package br.com.cyvevex.bpgl4parse.acoes;

import br.com.cyvevex.alrabex.SpriteVivo;

/**
 * A sprite action from the script. Subclasses override the step they need; both default to
 * doing nothing.
 */
public abstract class Acao {

	public void executarPre(SpriteVivo s) throws Exception {
	}

	public void executarPos(SpriteVivo s) throws Exception {
	}

	public void executar(SpriteVivo s) throws Exception {
		executarPre(s);
		executarPos(s);
	}
}
