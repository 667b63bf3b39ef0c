/*
 * STAND-IN: substitui a rede de anuncios (banner e anuncio em tela cheia), que nao esta disponivel.
 * Mostra um banner simples com as palavras-chave do jogo e um dialogo simples no lugar do anuncio.
 */
package br.com.cyvevex.stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

public class Anuncio {

	static String texto(Set<String> palavras) {
		StringBuilder sb = new StringBuilder("Ad:");
		if (palavras != null)
			for (String p : new TreeSet<String>(palavras))
				sb.append(' ').append(p);
		return sb.toString();
	}

	/** Banner da area_ad montado a partir das palavras-chave de getAdRequest(). */
	public static View banner(Context cont, Set<String> palavras) {
		TextView tv = new TextView(cont);
		tv.setText(texto(palavras));
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.DKGRAY);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine();
		return tv;
	}

	/** Dialogo simples no lugar do anuncio em tela cheia; pode ser chamado de qualquer thread. */
	public static void alerta(final Activity act, final Set<String> palavras) {
		act.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(act)
					.setTitle("Ad")
					.setMessage(texto(palavras))
					.setPositiveButton("Ok", null)
					.show();
			}
		});
	}
}
