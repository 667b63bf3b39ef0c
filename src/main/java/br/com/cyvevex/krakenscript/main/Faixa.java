/*
 * Returns a random value between two bounds held as text, accepted in either order; blank bounds
 * become "0" through Util.
 */
package br.com.cyvevex.krakenscript.main;

class Faixa implements Variavel
{

	String min;
	String max;

	public Faixa(String min, String max)
	{
		this.min = Util.corrigeStringValor(min);
		this.max = Util.corrigeStringValor(max);
	}

	@Override
	public String toString()
	{
		return "(Faixa "+min+" a "+max+")";
	}

	public float valor()
	{
		float mn = Float.parseFloat(min);
		float mx = Float.parseFloat(max);
		// Sorting the bounds makes "5->1" act like "1->5", with the result in [1, 5). Equal bounds
		// always return that bound, because the random term becomes 0.
		float mn2 = Math.min(mn, mx);
		float mx2 = Math.max(mn, mx);
		return (float) (mn2+(Math.random()*(mx2-mn2)));
	}


}
