/*
 * Receives KrakenScript output: adicionar gets each parsed element in order, and erro gets error
 * messages.
 */
package br.com.cyvevex.krakenscript.main;

public interface KrakenScriptListener
{
	void adicionar(KrakenScript.Elemento elemento);
	void erro(String msg);
}
