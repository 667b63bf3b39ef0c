package br.com.cyvevex.alrabex.indice;

public abstract class Indexavel {

	/**
	 * The key an Indice groups this object by.
	 */
	public abstract String obterChave();
}
