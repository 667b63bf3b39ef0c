/*
 * Multimap from obterChave() to the objects with that key, with keys in first-insertion order.
 * Every method locks the instance, and lookups return new lists; a list that empties is dropped
 * along with its key.
 */
package br.com.cyvevex.alrabex.indice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Multimap of objects by obterChave(). Safe to use from several threads; lookups return copies.
 */
public class Indice<T extends Indexavel> {

	private final LinkedHashMap<String, ArrayList<T>> mapa = new LinkedHashMap<String, ArrayList<T>>();

	public synchronized void add(T o) {
		// The key is read on each call, so it must stay fixed while the object is stored, or
		// remove and contains search the wrong list.
		ArrayList<T> l = mapa.get(o.obterChave());
		if (l == null)
			mapa.put(o.obterChave(), l = new ArrayList<T>());
		l.add(o);
	}

	public synchronized void remove(T o) {
		ArrayList<T> l = mapa.get(o.obterChave());
		if (l != null && l.remove(o) && l.isEmpty())
			mapa.remove(o.obterChave());
	}

	public synchronized boolean contains(T o) {
		ArrayList<T> l = mapa.get(o.obterChave());
		return l != null && l.contains(o);
	}

	public synchronized Iterable<String> obterChaves() {
		return new ArrayList<String>(mapa.keySet());
	}

	public synchronized List<T> obterDaChave(String chave) {
		ArrayList<T> l = mapa.get(chave);
		return l == null ? new ArrayList<T>() : new ArrayList<T>(l);
	}
}
