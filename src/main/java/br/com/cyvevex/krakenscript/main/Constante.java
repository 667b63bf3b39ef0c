/*
 * Holds one number parsed once from text in the constructor; valor returns that same value on
 * every call.
 */
package br.com.cyvevex.krakenscript.main;

class Constante implements Variavel
{
	float val;

	public Constante(String x)
	{
		val = Float.parseFloat(x);
	}

	@Override
	public String toString()
	{
		return "(Constante "+val+")";
	}

	public float valor()
	{
		return val;
	}

}
