/*
 * Builds a live sprite from a definition in two phases. executarPre creates the SpriteVivo, runs
 * the definition's actions and then the reference's actions, adds the sprite to the screen and
 * returns it. executarPos receives that returned object and runs the same actions in the same
 * order.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura;

import br.com.cyvevex.JogoView;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class Sprite extends Elemento {

	/**
	 * Actions from the definition; they run before the ones on the reference, so the reference's
	 * actions act last.
	 */
	public Acao[] as;

	public Sprite(String nome, Acao[] as) {
		this.nome = nome;
		this.as = as;
	}

	/**
	 * Makes the live sprite: the definition's pre steps, then the reference's, and registers it
	 * on the screen. Null when the implementation refuses the reference.
	 */
	@Override
	public Object executarPre(JogoView view, TelaViva tela, ReferenciaAElemento ref) throws Exception {
		ImplementacaoDoJogo imp = Ambiente.implementacao();
		// A refused reference returns null, and that null makes executarPos do nothing.
		if (imp != null && !imp.interceptaReferenciaSpriteAceitar(tela, ref))
			return null;
		SpriteVivo sv = new SpriteVivo(this, tela);
		for (Acao a : as)
			a.executarPre(sv);
		// ref may be null, and then only the definition's own actions run.
		if (ref != null)
			for (Acao a : ref.as)
				a.executarPre(sv);
		// The sprite is added only after every pre action has run on it.
		tela.adicionar(sv);
		return sv;
	}

	@Override
	public void executarPos(JogoView view, TelaViva tela, ReferenciaAElemento ref, Object pre) throws Exception {
		if (pre == null)
			return;
		SpriteVivo sv = (SpriteVivo) pre;
		for (Acao a : as)
			a.executarPos(sv);
		if (ref != null)
			for (Acao a : ref.as)
				a.executarPos(sv);
	}
}
