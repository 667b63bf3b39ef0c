/*
 * Holds a fixed position. Passing false for relativo makes p0 0, so valorComLimite returns val
 * after limits. The velocity handed to a following movement is 0.
 */
package br.com.cyvevex.movimentos;

public class DeslocamentoAbsoluto extends Movimento
{
	double val;

	public DeslocamentoAbsoluto(Movimento anterior, double valor)
	{
		super(anterior, false);
		val = valor;
	}
	@Override
	protected boolean acabou()
	{
		return false;
	}

	@Override
	public double calcularPara(double t)
	{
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
