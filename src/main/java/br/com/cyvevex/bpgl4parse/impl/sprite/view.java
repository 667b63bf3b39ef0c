/*
 * Sets a sprite's view from a named texture, passing the name and sprite through the
 * implementation's interceptarCargaDeSpriteDefineView first. Only executarPre is overridden, so
 * executarPos does nothing.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.Index;
import br.com.cyvevex.alrabex.MeshItem;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class view extends Acao {

	String nome;

	public view(String nome) {
		this.nome = nome;
	}

	/**
	 * With a null sprite it only preloads the texture.
	 */
	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		if (s == null) {
			// A name already loaded in Index is not loaded again.
			if (!Index.carregado(nome))
				Ambiente.carregarBitmap(new MeshItem(nome), nome);
		} else {
			s.definirView(Ambiente.implementacao().interceptarCargaDeSpriteDefineView(nome, s));
		}
	}

	@Override
	public String toString() {
		return "view " + nome;
	}
}
