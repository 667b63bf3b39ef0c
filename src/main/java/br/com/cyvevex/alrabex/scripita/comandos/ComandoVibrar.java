/*
 * Command that vibrates the device for tempo milliseconds, parsed from its string argument.
 */
package br.com.cyvevex.alrabex.scripita.comandos;

import android.content.Context;
import android.os.Vibrator;

import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.alrabex.scripita.ComandoExecutar;

public class ComandoVibrar extends ComandoExecutar
{	
	public int tempo;
		
	/**
	 * Looked up from Ambiente.cont on first run and shared by all instances; while it stays null,
	 * each run retries the lookup.
	 */
	private static Vibrator v;
	
	public ComandoVibrar(String valor)
	{
		tempo = Integer.parseInt(valor);
	}
	
	@Override 
	public void executar()
	{
		if( v == null)
			v = (Vibrator) Ambiente.cont.getSystemService(Context.VIBRATOR_SERVICE);
		
		if( v != null)
			v.vibrate(tempo);
	}
}
