/*
 * Turns a null or blank value string into "0", so later Float.parseFloat calls get a number.
 */
package br.com.cyvevex.krakenscript.main;

class Util
{

	public static String corrigeStringValor(String val)
	{
		return val==null||val.trim().length()==0?"0":val;
	}

}
