/*
 * Player messages are toasts, OK dialogs and yes/no questions. Each public method builds its UI
 * work as a Runnable and hands it to naInterface, and dialog buttons run their action through
 * executando. Errors at either stage go to ConcentradorDeExcessoes instead of reaching the caller.
 */
package br.com.cyvevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.biblioteca.R;

/**
 * Mensagens ao jogador. Podem ser chamadas de qualquer thread: tudo eh postado na thread de
 * interface por Ambiente.cont.runOnUiThread.
 */
public class Mensageiro {

	public static void torrada(final String texto) {
		naInterface(new Runnable() {
			public void run() {
				Toast.makeText(Ambiente.cont, texto, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void mensagem(String texto) {
		mensagem(texto, null);
	}

	/**
	 * Dialogo com OK; aoFechar (pode ser null) roda quando o OK eh tocado.
	 */
	public static void mensagem(final String texto, final Runnable aoFechar) {
		naInterface(new Runnable() {
			public void run() {
				new AlertDialog.Builder(Ambiente.cont)
					.setMessage(texto)
					.setPositiveButton(Ambiente.obterString(R.string.ok), executando(aoFechar))
					.show();
			}
		});
	}

	/**
	 * Pergunta sim/nao; seSim roda apenas no sim.
	 */
	public static void pergunta(final String texto, final Runnable seSim) {
		naInterface(new Runnable() {
			public void run() {
				new AlertDialog.Builder(Ambiente.cont)
					.setMessage(texto)
					.setPositiveButton(Ambiente.obterString(R.string.yes), executando(seSim))
					.setNegativeButton(Ambiente.obterString(R.string.no), null)
					.show();
			}
		});
	}

	/**
	 * A null action gives a listener that only lets the dialog close; an exception from the action
	 * is recorded, not rethrown.
	 */
	private static DialogInterface.OnClickListener executando(final Runnable r) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int qual) {
				if (r != null) {
					try {
						r.run();
					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}
			}
		};
	}

	/**
	 * The outer catch covers failing to post at all, e.g. Ambiente.cont unset; the inner covers
	 * the work failing later on the UI thread.
	 */
	private static void naInterface(final Runnable r) {
		try {
			Ambiente.cont.runOnUiThread(new Runnable() {
				public void run() {
					try {
						r.run();
					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}
			});
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}
}
