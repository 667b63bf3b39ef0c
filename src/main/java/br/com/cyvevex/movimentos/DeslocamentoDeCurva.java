/*
 * Moves from valorInicio to valorFim between tempoInicio and tempoFim along a Curva. Before and
 * after that window the value is held at the nearer end. It is not relative, so the value is the
 * position itself. calcularPara stores t, which lets acabou report true once t reaches tempoFim.
 */
package br.com.cyvevex.movimentos;

import br.com.cyvevex.Logador;
import br.com.cyvevex.movimentos.curvas.Curva;

public class DeslocamentoDeCurva extends Movimento
{
	Curva curva;

	float tempoInicio;
	float tempoAtual;
	float tempoFim;

	double valorInicio;
	double valorFim;
	float fatorTempo;
	double fatorValor;

	public DeslocamentoDeCurva(Movimento anterior, Curva curva, float tempoInicio, float tempoFim, double valorInicio, double valorFim)
	{
		super(anterior, false);
		this.curva = curva;
		this.tempoInicio = tempoInicio;
		tempoAtual = tempoInicio;
		this.tempoFim = tempoFim;
		this.valorInicio = valorInicio;
		this.valorFim = valorFim;
		fatorTempo = tempoFim-tempoInicio;
		fatorValor = valorFim-valorInicio;
	}

	@Override
	protected boolean acabou()
	{
		return tempoAtual>=tempoFim;
	}

	@Override
	public double calcularPara(double t)
	{
		tempoAtual = (float) t;
		double val;
		if (t>=tempoFim)
			val = valorFim;
		else
		if (t<=tempoInicio)
			val = valorInicio;
		else
		{
			// t is scaled into 0..1 across the window, passed to the curve, and scaled back. For
			// times 0 to 2 and values 10 to 30, t=1 gives curva.y(0.5)*20+10.
			val = (curva.y((t-tempoInicio)/fatorTempo)*fatorValor)+valorInicio;
			Logador.println("Curva: "+val);
		}
		return val;
	}

	@Override
	public double calcularVPara(double t)
	{
		return 0;
	}

	@Override
	protected void iniciar(double v0)
	{
	}

}
