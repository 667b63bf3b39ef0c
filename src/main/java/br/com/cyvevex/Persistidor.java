package br.com.cyvevex;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.cyvevex.alrabex.rodando.Ambiente;

/**
 * Guarda pares chave/valor nas SharedPreferences do aplicativo.
 */
public class Persistidor {

	private static final String ARQUIVO = "persistidor";

	private static SharedPreferences preferencias() {
		return Ambiente.cont.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
	}

	/**
	 * @return o valor gravado ou null se nunca foi gravado
	 */
	public static String ler(String chave) {
		return preferencias().getString(chave, null);
	}

	public static void gravar(String chave, String valor) {
		preferencias().edit().putString(chave, valor).commit();
	}
}
