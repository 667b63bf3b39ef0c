/*
 * Command that, when run, shows its stored text through Mensageiro.torrada exactly as it was
 * given.
 */
package br.com.cyvevex.alrabex.scripita.comandos;

import br.com.cyvevex.Mensageiro;
import br.com.cyvevex.alrabex.scripita.ComandoExecutar;

public class ComandoMensagem extends ComandoExecutar
{
	String msg;
	
	public ComandoMensagem(String s)
	{
		msg = s;
	}
	
	@Override 
	public void executar()
	{
		Mensageiro.torrada(msg);
	}
}
