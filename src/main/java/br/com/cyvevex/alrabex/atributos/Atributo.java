package br.com.cyvevex.alrabex.atributos;

/**
 * An attribute value. It equals another Atributo or a String with the same text.
 */
public class Atributo {

	public final String valor;

	public Atributo(String valor) {
		this.valor = valor == null ? null : valor.trim();
	}

	@Override
	public boolean equals(Object o) {
		String outro;
		if (o instanceof Atributo)
			outro = ((Atributo) o).valor;
		else if (o instanceof String)
			outro = ((String) o).trim();
		else
			return false;
		return valor == null ? outro == null : valor.equals(outro);
	}

	@Override
	public int hashCode() {
		return valor == null ? 0 : valor.hashCode();
	}

	@Override
	public String toString() {
		return valor;
	}
}
