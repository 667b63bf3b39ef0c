/*
 * Picks the Variavel kind from the text. "+-" gives a value with variation, "->" gives a range,
 * and anything else gives a plain constant. "+-" is tested first.
 */
package br.com.cyvevex.krakenscript.main;

class FabricaDeVariaveis
{

	public static Variavel criar(String x)
	{
		String pm = "\\+-";
		String arr = "\\->";
		return (x.indexOf("+-")!=-1) ? new ConstanteComVariacao(x.split(pm)[0], x.split(pm)[1]) :
			(x.indexOf("->")!=-1?new Faixa(x.split(arr)[0], x.split(arr)[1]):new Constante(x));
	}

}
