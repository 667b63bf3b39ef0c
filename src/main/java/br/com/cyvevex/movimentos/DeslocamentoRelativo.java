/*
 * Offsets from the predecessor: relativo true sets p0 to the predecessor's limited value, and the
 * constant val is added on top.
 */
package br.com.cyvevex.movimentos;

public class DeslocamentoRelativo extends Movimento
{
	double val;

	public DeslocamentoRelativo(Movimento anterior, double valor)
	{
		super(anterior, true);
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
