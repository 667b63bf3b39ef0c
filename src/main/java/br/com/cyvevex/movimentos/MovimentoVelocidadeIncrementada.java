/*
 * Moves at speed v0 from p0, which is the predecessor's position only when relativo is true.
 * iniciar ignores the incoming velocity. This class's v0 field hides Movimento's v0.
 */
package br.com.cyvevex.movimentos;

public class MovimentoVelocidadeIncrementada extends Movimento
{

	double v0;

	public MovimentoVelocidadeIncrementada(Movimento anterior, double v, boolean relativo)
	{
		super(anterior, relativo);
		v0 = v;
	}

	@Override
	protected boolean acabou()
	{
		return false;
	}

	@Override
	public double calcularPara(double t)
	{
		return v0*t;
	}

	@Override
	public double calcularVPara(double t)
	{
		return v0;
	}

	@Override
	protected void iniciar(double _v0)
	{
	}

}
