/*
 * Runs only the first executable in a parsed script's structure, and does nothing when there is
 * none.
 */
package br.com.cyvevex.alrabex.scripita;

import br.com.cyvevex.bpgl4parse.parse.estrutura.Estrutura;

public class Scriptador 
{
	public static void rodar(Scripta script)
	{
		Estrutura est = script.est;
		Executavel primeiro = est.executaveis.primeiro();
		if( primeiro != null )
			primeiro.executar();
	}
}
