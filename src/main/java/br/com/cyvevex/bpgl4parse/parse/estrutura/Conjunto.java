package br.com.cyvevex.bpgl4parse.parse.estrutura;

import java.lang.reflect.Array;
import java.util.HashMap;

/**
 * The named definitions of one kind, in script order (s).
 */
public class Conjunto<T> {

	public T[] s;
	private final HashMap<String, T> porNome = new HashMap<String, T>();

	@SuppressWarnings("unchecked")
	public Conjunto(Class<T> tipo) {
		s = (T[]) Array.newInstance(tipo, 0);
	}

	/**
	 * A repeated name replaces the earlier one in lookups; both stay in s.
	 */
	public void adicionar(String nome, T item) {
		T[] novo = java.util.Arrays.copyOf(s, s.length + 1);
		novo[s.length] = item;
		s = novo;
		porNome.put(nome, item);
	}

	public T obter(String nome) {
		return nome == null ? null : porNome.get(nome.trim());
	}

	public T primeiro() {
		return s.length > 0 ? s[0] : null;
	}
}
