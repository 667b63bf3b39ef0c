/*
 * Base type for one script command; Executavel runs a list of them in order.
 */
package br.com.cyvevex.alrabex.scripita;

public abstract class ComandoExecutar
{
	public abstract void executar();
}
