package br.com.cyvevex;

import java.util.ArrayList;
import java.util.HashMap;

import android.media.MediaPlayer;

import br.com.cyvevex.alrabex.rodando.Ambiente;

/**
 * Toca os sons de res/raw pelo nome, com ou sem ".ogg" ("music_play.ogg" ou "music_play").
 */
public class Musica {

	private static Musica instancia;

	private final HashMap<String, ArrayList<MediaPlayer>> tocando = new HashMap<String, ArrayList<MediaPlayer>>();

	public static synchronized Musica obterInstancia() {
		if (instancia == null) {
			instancia = new Musica();
		}
		return instancia;
	}

	public void tocar(String nome, boolean loop) {
		tocar(nome, loop, 1f);
	}

	/**
	 * Um som em loop com o mesmo nome substitui o anterior; sons curtos podem se sobrepor e sao
	 * liberados ao terminar.
	 */
	public void tocar(String nome, boolean loop, float volume) {
		final String n = semExtensao(nome);
		try {
			final int id = Ambiente.cont.getResources().getIdentifier(n, "raw", Ambiente.cont.getPackageName());
			if (id == 0) {
				throw new Exception("Som nao encontrado: " + nome);
			}
			if (loop) {
				parar(n);
			}
			final MediaPlayer mp = MediaPlayer.create(Ambiente.cont, id);
			// sem dados de midia (ex.: Robolectric) create devolve null: nao ha o que tocar
			if (mp == null) {
				return;
			}
			mp.setLooping(loop);
			mp.setVolume(volume, volume);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer m) {
					if (!m.isLooping()) {
						remover(n, m);
					}
				}
			});
			synchronized (this) {
				ArrayList<MediaPlayer> l = tocando.get(n);
				if (l == null) {
					l = new ArrayList<MediaPlayer>();
					tocando.put(n, l);
				}
				l.add(mp);
			}
			mp.start();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	public void parar(String nome) {
		final ArrayList<MediaPlayer> l;
		synchronized (this) {
			l = tocando.remove(semExtensao(nome));
		}
		if (l != null) {
			for (MediaPlayer mp : l) {
				try {
					mp.stop();
				} catch (Exception e) {
					// ja parado ou em estado que nao permite stop
				}
				mp.release();
			}
		}
	}

	private synchronized void remover(String n, MediaPlayer mp) {
		final ArrayList<MediaPlayer> l = tocando.get(n);
		if (l != null) {
			l.remove(mp);
		}
		mp.release();
	}

	private static String semExtensao(String nome) {
		return nome.endsWith(".ogg") ? nome.substring(0, nome.length() - 4) : nome;
	}
}
