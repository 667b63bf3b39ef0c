package br.com.cyvevex.alrabex.atributos;

public interface ObservadorDeAtributo {

	/**
	 * Called when the observed attribute takes the awaited value.
	 */
	void foi() throws Exception;
}
