/*
 * Writes debug text to the Android log only when the game implementation reports debug mode. It
 * also holds a buffer that a background thread sends to a server through BPGL4Com. Every five
 * seconds the thread checks the buffer and sends it once it has been idle for over five seconds or
 * exceeds 5000 characters. Adding to the buffer starts that thread.
 */
package br.com.cyvevex;

import android.util.Log;

import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4com.BPGL4Com;

public class Logador {
	static long ultLog = -1;
	static StringBuilder logBuffer = new StringBuilder();
	static Thread logThread = new Thread() {
		public void run() {
			for (;;) {
				try {
					for (;;) {
						sleep(5000);
						if (ultLog != -1
								&& ((logBuffer.length() > 0 && (Temporizador
										.currentTimeMillis() > ultLog + 5000)) || logBuffer
										.length() > 5000)) {
							comandoLogServidor(null, false);
						}
					}
				} catch (Exception ex) {
				}
			}
		};
	};

	private static synchronized void comandoLogServidor(Object args, boolean adiciona) {
		if (adiciona) {
			logBuffer.append(args + "\n");
			ultLog = Temporizador.currentTimeMillis();
			if (!logThread.isAlive()) {
				logThread.start();
			}
		} else {
			// A failed send restores the old buffer so its text waits for the next flush.
			StringBuilder logBufferTemp = logBuffer;
			try {
				String logText = logBufferTemp.toString();
				logText = logText.replace("=", "{igual a}");
				logBuffer = new StringBuilder();
				BPGL4Com.enviarLog(logText);
			} catch (Exception ex) {
				logBuffer = logBufferTemp;
			}
		}
	}

	private static boolean debugDefined = false;
	private static boolean debug = false;

	public static void println(Object text) {
		// If reading the flag throws, output stays off and the flag is read again on the next
		// call.
		if (debugDefined == false) {
			try {
				debug = Ambiente.implementacaoUniversal().debug();
				debugDefined = true;
			} catch (Exception ex) {
			}
		}
		if (debug) {
			Log.d("DEBUG", text.toString());
		}
	}
	
	private static volatile long id = 0;
}
