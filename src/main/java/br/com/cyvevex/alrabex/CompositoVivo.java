/*
 * Groups sprites into one composite that belongs to a screen. Movement, scale, mass and
 * materialization calls are forwarded to every sprite. add makes the composite each sprite's
 * parent, so the sprite's transform nests under the composite's own.
 */
package br.com.cyvevex.alrabex;

import br.com.cyvevex.bpgl4parse.parse.estrutura.Composito;

import java.util.ArrayList;

public class CompositoVivo extends ComponenteDeCena {

	TelaViva tela;
	public Composito ref;

	public ArrayList<SpriteVivo> sprites = new ArrayList<SpriteVivo>();

	public CompositoVivo(Composito referencia, TelaViva tela) {
		this.tela = tela;
		this.ref = referencia;
	}

	public void add(SpriteVivo sprite) {
		sprites.add(sprite);
		sprite.parent = this;
	}

	public ArrayList<SpriteVivo> sprites() {
		return sprites;
	}

	public void mover(float x, float y) {
		for (SpriteVivo sp : sprites) {
			sp.mover(x, y);
		}
	}

	public void mover(float x, float y, float z) {
		for (SpriteVivo sp : sprites) {
			sp.mover(x, y, z);
		}
	}

	public void escalar(float escala) {
		for (SpriteVivo sp : sprites) {
			sp.escalar(escala);
			// Besides calling escalar, each sprite's sx, sy and sz values are multiplied by the
			// factor too. For example, factor 2 turns sx 1.5 into 3.
			sp.sx.definirValor(sp.sx.valor() * escala);
			sp.sy.definirValor(sp.sy.valor() * escala);
			sp.sz.definirValor(sp.sz.valor() * escala);
		}
	}

	public void massa(float s) throws Exception {
		for (SpriteVivo sp : sprites) {
			sp.massa(s);
		}
	}

	public void materializar() throws Exception {
		for (SpriteVivo sp : sprites) {
			sp.materializar();
		}
	}

	@Override
	public String obterChave() {
		return ref.nome;
	}

	public void remover() {
		tela.remover(this);
	}

}
