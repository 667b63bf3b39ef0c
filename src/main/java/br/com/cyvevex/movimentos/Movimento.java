/*
 * Base for one-dimensional movements that take over from each other. Each constructor records the
 * start time and inherits limits and wrap mode from the previous movement. It may start from that
 * movement's current limited position and passes that movement's current velocity to iniciar.
 * valorComLimite evaluates calcularPara at the elapsed time divided by 1000, adds p0, and then
 * clamps or wraps into [min, max].
 */
package br.com.cyvevex.movimentos;

import br.com.cyvevex.Temporizador;

public abstract class Movimento
{
	private double t0;
	protected double p0;
	protected double v0;
	public double max=-1;
	public double min=-1;
	private boolean limiteCicla;

	public Movimento(Movimento anterior, boolean relativo)
	{
		t0 = Temporizador.tempo();
		p0 = relativo?(anterior!=null?anterior.valorComLimite():0):0;
		// The predecessor's velocity is taken at its own elapsed time since creation, divided by
		// 1000 like obterValor.
		v0 = anterior!=null?anterior.calcularVPara((t0-anterior.t0)/1000.0):0;
		if (anterior!=null)
		{
			min = anterior.min;
			max = anterior.max;
			limiteCicla = anterior.limiteCicla;
		}
		// iniciar runs inside this constructor, before the subclass constructor body assigns its
		// fields.
		iniciar(v0);
	}

	protected abstract void iniciar(double v0);

	protected abstract boolean acabou();
	public abstract double calcularPara(double t);
	public abstract double calcularVPara(double t);

	private boolean possuiLimites()
	{
		// The defaults min = max = -1 mean no limits; any range with min < max turns them on.
		return min<max;
	}

	public double valorComLimite()
	{
		double val = obterValor();
		if (possuiLimites())
		{
			if (!limiteCicla)
			{
				if (val>max) val = max;
				if (val<min) val = min;
			}
			else
			{
				double range = max-min;
				double deslocamento = val-min;
				// With min 0 and max 10, a value of 23 becomes 3. A value of -3 becomes
				// (10000000-3)%10 = 7. A value exactly at max stays there.
				if (deslocamento>range)
				{
					val = min+(deslocamento%range);
				}
				else
				if (deslocamento<0)
				{
					val = min+((1000000*range+deslocamento)%range);
				}
			}
		}
		return val;
	}

	public void definirLimites(double mn, double ma)
	{
		min = Math.min(mn, ma);
		max = Math.max(mn, ma);
	}

	public void definirCiclaLimites(boolean cicla)
	{
		limiteCicla = cicla;
	}

	protected void defineAbsoluto(double d)
	{
		p0 = d;
	}

	private double obterValor()
	{
		double agora = Temporizador.tempo();
		double delta = (agora-t0)/1000.0;
		return calcularPara(delta)+p0;
	}
}
