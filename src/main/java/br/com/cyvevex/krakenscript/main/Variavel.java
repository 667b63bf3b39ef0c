/*
 * Shared contract for script values; valor returns a number that may differ between calls.
 */
package br.com.cyvevex.krakenscript.main;

public interface Variavel
{
	float valor();
}
