/*
 * Constant acceleration a starting from the predecessor's velocity vi, as an offset from the
 * predecessor's position. For a=2, vi=1 and t=3 the offset is 9+3 = 12.
 */
package br.com.cyvevex.movimentos;

public class MovimentoAcelerado extends Movimento
{
	double vi;
	double a;

	public MovimentoAcelerado(Movimento anterior, double valor)
	{
		super(anterior, true);
		a = valor;
	}

	@Override
	protected boolean acabou()
	{
		return false;
	}

	@Override
	public double calcularPara(double t)
	{
		return (a*t*t/2.0)+vi*t;
	}

	@Override
	public double calcularVPara(double t)
	{
		return (a*t)+vi;
	}

	@Override
	protected void iniciar(double _v0)
	{
		vi = _v0;
	}

}
