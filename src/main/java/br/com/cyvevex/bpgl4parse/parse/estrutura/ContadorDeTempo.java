package br.com.cyvevex.bpgl4parse.parse.estrutura;

import br.com.cyvevex.JogoView;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.cenas.tempo.ContadorDeTempoVivo;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;

/**
 * A timeline of cuts; the live counter calls the implementation as each cut's time comes.
 */
public class ContadorDeTempo extends Elemento {

	public Corte[] cortes;

	public ContadorDeTempo(String nome, Corte[] cortes) {
		this.nome = nome;
		this.cortes = cortes;
	}

	@Override
	public Object executarPre(JogoView view, TelaViva tela, ReferenciaAElemento ref) throws Exception {
		ContadorDeTempoVivo c = new ContadorDeTempoVivo(this, tela);
		tela.adicionar(c);
		return c;
	}

	/**
	 * Nothing to finish: the counter runs from the screen's frames once registered.
	 */
	@Override
	public void executarPos(JogoView view, TelaViva tela, ReferenciaAElemento ref, Object pre) throws Exception {
	}
}
