/*
 * Command that records a death in the statistics singleton, optionally waits delay milliseconds,
 * then kills the app's own process.
 */
package br.com.cyvevex.alrabex.scripita.comandos;

import br.com.cyvevex.Estatisticas;
import br.com.cyvevex.alrabex.scripita.ComandoExecutar;

public class ComandoFechar extends ComandoExecutar{

	int delay = 0;
	
	public ComandoFechar()
	{
	}
	
	public ComandoFechar(int d)
	{
		delay = d;
	}
	
	@Override
	public void executar() {
		Estatisticas.obterInstancia().morte();
		// A zero or negative delay skips the wait, and an interrupt just ends the wait early.
		if( delay > 0)
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				//nao faz nada
			}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
