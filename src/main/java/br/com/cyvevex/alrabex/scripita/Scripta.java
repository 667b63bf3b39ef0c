/*
 * Keeps a script's text and its parsed structure. Text containing [exec] is parsed as is; any
 * other argument goes through BPGL4Com.obterRawString first, and its result is parsed. rodar hands
 * the script to Scriptador.
 */
package br.com.cyvevex.alrabex.scripita;

import br.com.cyvevex.bpgl4com.BPGL4Com;
import br.com.cyvevex.bpgl4parse.Parser;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Estrutura;

public class Scripta 
{
	public Estrutura est;
	public String conteudo;
	
	public Scripta(String texto) throws Exception
	{
		conteudo = texto.indexOf("[exec]") == -1 ? BPGL4Com.obterRawString(texto) : texto;
		est = Parser.parse(conteudo);
	}
	
	public void rodar()
	{
		Scriptador.rodar(this);
	}
}
