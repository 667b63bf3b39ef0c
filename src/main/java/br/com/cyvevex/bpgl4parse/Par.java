package br.com.cyvevex.bpgl4parse;

/**
 * Splits a text at the first separator: a is the part before, b the part after. Without the
 * separator, a is the whole text and b is null.
 */
public class Par {

	public String a;
	public String b;

	public Par(String texto, String separador) {
		int i = texto.indexOf(separador);
		if (i == -1) {
			a = texto.trim();
			b = null;
		} else {
			a = texto.substring(0, i).trim();
			b = texto.substring(i + separador.length()).trim();
		}
	}

	@Override
	public String toString() {
		return a + (b == null ? "" : "|" + b);
	}
}
