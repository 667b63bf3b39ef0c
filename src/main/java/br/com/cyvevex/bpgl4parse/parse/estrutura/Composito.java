package br.com.cyvevex.bpgl4parse.parse.estrutura;

import br.com.cyvevex.JogoView;
import br.com.cyvevex.alrabex.CompositoVivo;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;

/**
 * A group of sprites (each part a sprite reference) that moves as one.
 */
public class Composito extends Elemento {

	public ReferenciaAElemento[] partes;

	public Composito(String nome, ReferenciaAElemento[] partes) {
		this.nome = nome;
		this.partes = partes;
	}

	@Override
	public Object executarPre(JogoView view, TelaViva tela, ReferenciaAElemento ref) throws Exception {
		CompositoVivo cv = new CompositoVivo(this, tela);
		for (ReferenciaAElemento p : partes) {
			SpriteVivo sv = (SpriteVivo) p.el.executarPre(view, tela, p);
			if (sv != null)
				cv.add(sv);
		}
		tela.adicionar(cv);
		return cv;
	}

	/**
	 * Finishes each part that was made (a refused part has no sprite in the composite).
	 */
	@Override
	public void executarPos(JogoView view, TelaViva tela, ReferenciaAElemento ref, Object pre) throws Exception {
		if (pre == null)
			return;
		CompositoVivo cv = (CompositoVivo) pre;
		int k = 0;
		for (ReferenciaAElemento p : partes) {
			if (k < cv.sprites.size() && cv.sprites.get(k).ref == p.el)
				p.el.executarPos(view, tela, p, cv.sprites.get(k++));
		}
	}
}
