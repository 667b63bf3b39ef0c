package br.com.cyvevex;

import android.os.SystemClock;

/**
 * Relogio do jogo. tempo() segue SystemClock.uptimeMillis(), que o hospedeiro (ou o Robolectric)
 * avanca; currentTimeMillis() eh a hora de parede.
 */
public class Temporizador {

	public static long tempo() {
		return SystemClock.uptimeMillis();
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
