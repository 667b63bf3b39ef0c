package br.com.cyvevex.bpgl4parse;

import java.util.regex.Pattern;

public class Utilitarios {

	/**
	 * "\"texto\"" gives "texto"; text without surrounding quotes (or null) is returned as is.
	 */
	public static String cortaAspasSeTiver(String s) {
		if (s == null)
			return null;
		String t = s.trim();
		if (t.length() >= 2 && ((t.startsWith("\"") && t.endsWith("\"")) || (t.startsWith("'") && t.endsWith("'"))))
			return t.substring(1, t.length() - 1);
		return s;
	}

	/**
	 * Like split, but keeps every field, the empty ones included: "a//b/" gives 4 fields.
	 */
	public static String[] splitaForcado(String texto, String sep) {
		return texto.split(Pattern.quote(sep), -1);
	}
}
