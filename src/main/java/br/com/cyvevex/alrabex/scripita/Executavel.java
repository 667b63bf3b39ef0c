/*
 * Compiles a named script body into an ordered list of commands and runs them in that order.
 */
package br.com.cyvevex.alrabex.scripita;

import br.com.cyvevex.alrabex.scripita.comandos.ComandoFechar;
import br.com.cyvevex.alrabex.scripita.comandos.ComandoMensagem;
import br.com.cyvevex.alrabex.scripita.comandos.ComandoVibrar;
import br.com.cyvevex.bpgl4parse.Par;
import br.com.cyvevex.bpgl4parse.Parser;

import java.util.ArrayList;

public class Executavel 
{
	public String nome;
	public String conteudo;
	
	ArrayList<ComandoExecutar> comandos = new ArrayList<ComandoExecutar>();
	
	/**
	 * Splits conteudo on ';' and keeps, in order, each piece that starts with mensagem, vibrar or
	 * fechar; any other piece is dropped. The part Par yields as b becomes the argument. A vibrar
	 * argument that isn't an integer makes this constructor throw.
	 */
	public Executavel(Par par) throws Exception
	{
		nome = par.a;
		conteudo = par.b;
		
		String[] partes = Parser.splita(conteudo, ";");
		
		for(String s : partes)
		{
			if( s.startsWith("mensagem") ) 
			{
				Par p = new Par(s, ":");
				comandos.add(new ComandoMensagem(p.b));
			}
			else if( s.startsWith("vibrar") ) 
			{
				Par p = new Par(s, ":");
				comandos.add(new ComandoVibrar(p.b));
			}
			else if( s.startsWith("fechar") )
			{
				comandos.add(new ComandoFechar());
			}
		}
	}
	
	public void executar()
	{
		for( ComandoExecutar ce : comandos)
		{
			ce.executar();
		}
	}
}
