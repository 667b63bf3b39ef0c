package br.com.cyvevex.movimentos;

import br.com.cyvevex.movimentos.curvas.Curva;

/**
 * A value that moves in time. Each change starts a new link of the Movimento chain from the
 * current one (which hands over its value, velocity and limits).
 */
public class ValorVivo {

	private Movimento atual;

	public ValorVivo(double inicial) {
		atual = new DeslocamentoAbsoluto(null, inicial);
	}

	public synchronized double valor() {
		return atual.valorComLimite();
	}

	public synchronized void definirValor(double v) {
		atual = new DeslocamentoAbsoluto(atual, v);
	}

	public synchronized void deslocar(double d) {
		atual = new DeslocamentoRelativo(atual, d);
	}

	public synchronized void definirVelocidade(double unidadesPorSegundo) {
		atual = new MovimentoVelocidadeFixa(atual, unidadesPorSegundo, true);
	}

	public synchronized void incrementar(double unidadesPorSegundo) {
		atual = new MovimentoVelocidadeIncrementada(atual, unidadesPorSegundo, true);
	}

	public synchronized void acelerar(double a) {
		atual = new MovimentoAcelerado(atual, a);
	}

	public synchronized void curva(float tempoInicio, float tempoFim, double valorInicio, double valorFim) {
		atual = new DeslocamentoDeCurva(atual, new Curva(), tempoInicio, tempoFim, valorInicio, valorFim);
	}

	public synchronized void definirLimites(double min, double max) {
		atual.definirLimites(min, max);
		atual.definirCiclaLimites(false);
	}

	/**
	 * Limits that wrap around instead of clamping.
	 */
	public synchronized void ciclar(double min, double max) {
		atual.definirLimites(min, max);
		atual.definirCiclaLimites(true);
	}

	@Override
	public String toString() {
		return String.valueOf(valor());
	}
}
