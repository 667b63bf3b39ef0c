/*
 * Tracks one running animation of a sprite. The constructor records the start time and runs the
 * start movement, if there is one. obterQuadro turns the elapsed time into a frame index. When a
 * non-looping animation passes its last frame, it runs the end movement once.
 */
package br.com.cyvevex.alrabex;

import br.com.cyvevex.Temporizador;
import br.com.cyvevex.bpgl4parse.impl.sprite.animacao;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Movimento;

public class AnimacaoViva {
	public int quadroAtual = 0;
	boolean finalizou;
	public animacao an;
	long inicio;

	public AnimacaoViva(SpriteVivo sp, animacao animacao) throws Exception {
		this.an = animacao;
		inicio = Temporizador.tempo();
		Movimento mov = this.an.movInicio();
		if (mov != null)
			mov.executar(sp);
	}

	public float segundos() {
		return ((Temporizador.tempo() - inicio) / 1000f);
	}

	public int obterQuadro(SpriteVivo sprite) throws Exception {
		int quantos = 0;
		if (an.ordem != null)
			quantos = an.ordem.length;
		else
			quantos = sprite.quadros;
		long agora = Temporizador.tempo();
		float passado = (agora - inicio);
		// Example: fps 10 and 1500 ms elapsed give frame 15. With 8 frames, a looping animation
		// yields 15 % 8 = 7. A non-looping one clamps to 7 and fires the end movement. When ordem
		// is set, that position is then mapped through ordem.
		int quadro = (int) (sprite.fps * passado / 1000f);
		if (an.loop) {
			quadro %= quantos;
		} else if (quadro >= quantos) {
			if (!finalizou)
				rodarFim(sprite);
			finalizou = true;
			quadro = quantos - 1;
		}
		if (an.ordem != null)
			quadro = an.ordem[quadro];
		quadroAtual = quadro;
		return quadro;
	}

	private void rodarFim(SpriteVivo sprite) throws Exception {
		Movimento mov = an.movFim();
		if (mov != null)
			mov.executar(sprite);
	}
}
