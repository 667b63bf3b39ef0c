/*
 * Gives a random value around a base: each valor call parses x and var again and returns a number
 * in [x - var, x + var).
 */
package br.com.cyvevex.krakenscript.main;

class ConstanteComVariacao implements Variavel
{

	String x;
	String var;

	public ConstanteComVariacao(String x, String var)
	{
		this.x = Util.corrigeStringValor(x);
		this.var = Util.corrigeStringValor(var);
	}

	@Override
	public String toString()
	{
		return "(ConstanteComVariacao "+x+" var "+var+")";
	}

	public float valor()
	{
		float vr = Float.parseFloat(var);
		// Math.random is in [0,1), so x "10" and var "2" give 8 plus up to just under 4, which
		// lies in [8, 12).
		return (float) (Float.parseFloat(x)-vr+(Math.random()*(vr*2)));
	}

}
