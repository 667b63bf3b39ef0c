package br.com.cyvevex.bpgl4parse.parse.estrutura;

import br.com.cyvevex.JogoView;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;

/**
 * A definition that a screen reference turns into a live object: executarPre builds it,
 * executarPos finishes it with what executarPre returned.
 */
public abstract class Elemento {

	public String nome;

	public abstract Object executarPre(JogoView view, TelaViva tela, ReferenciaAElemento ref) throws Exception;

	public abstract void executarPos(JogoView view, TelaViva tela, ReferenciaAElemento ref, Object pre) throws Exception;

	public Object executar(JogoView view, TelaViva tela, ReferenciaAElemento ref) throws Exception {
		Object o = executarPre(view, tela, ref);
		executarPos(view, tela, ref, o);
		return o;
	}
}
