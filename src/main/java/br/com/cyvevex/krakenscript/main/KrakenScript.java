/*
 * Parses a line-based script into named elements with x and y values and reports each new element
 * and each error to a listener. The constructor strips comments through parseCode and splits the
 * rest into lines. It expands "*xN" repeat prefixes and hands each line to processar. That method
 * either stores a name=value attribute or reads one or more "(x,y)" groups after a name, each
 * becoming an Elemento built by FabricaDeVariaveis. All parsing happens in the constructor, so
 * elementos is complete when it returns.
 */
package br.com.cyvevex.krakenscript.main;

import br.com.cyvevex.alrabex.atributos.Atributos;

import java.util.ArrayList;

public class KrakenScript
{
	public ArrayList<Elemento> elementos = new ArrayList<>();
	private KrakenScriptListener listener;

	public KrakenScript(String code, KrakenScriptListener listener) throws Exception
	{
		this.listener = listener;
		String[] linhas = parseCode(code).split("\\n");
		for (String linha : linhas)
		{
			// Dropping a single space before "(" lets "a (1,2)" parse like "a(1,2)".
			linha = linha.trim().replaceAll("\\ \\(", "(");
			if (linha.length() > 0)
			{
				if (linha.charAt(0) == '*')
				{
					int espaco = linha.indexOf(' ');
					if (espaco != -1)
					{

						// The count sits between the first 'x' and the first space, so "*x3
						// a(1,2)" processes "a(1,2)" three times. A non-numeric count throws out
						// of the constructor.
						int quantos = Integer.valueOf(""+linha.subSequence(linha.indexOf('x') + 1, espaco));
						for (int i = 0; i < quantos; i++)
							processar(linha.substring(espaco + 1));

					}
					else
					{
						listener.erro("Linha inv\ufffdlida? N\ufffdo foi dado espa\ufffdo ap\ufffds *xN ?");
					}
				}
				else
				{
					processar(linha);
				}
			}
		}
	}

	private void processar(String linha) throws Exception
	{
		if (linha == null || linha.trim().length() == 0) return;
		try
		{
			// Text before the first '=' is the key and the next piece is the value, passed to
			// Atributos.atributo.
			if (linha.contains("="))
			{
				String[] partes = linha.split("=");
				Atributos.atributo(partes[0], partes[1]);
			}
			else if (linha.contains("("))
			{
				// Every "(" starts another pair for the same name. For "a(1,2)(3,4)" the loop
				// yields "1,2" and then "3,4", each cut at its first ')'. It stops when no "("
				// remains.
				int pos = linha.indexOf("(");
				String nome = linha.substring(0, pos);
				while (pos != -1)
				{
					String coord = linha.substring(pos + 1);
					int next = coord.indexOf("(");
					String texto = (next != -1) ? coord.substring(0, next + 1) : coord;
					texto = texto.split("\\)")[0];
					linha = coord;
					pos = linha.indexOf("(");
					incluirElemento(nome, texto);
				}
			}
			else
			{
				listener.erro("Linha inv\ufffdlida? N\ufffdo foi encontrado '(': " + linha);
			}
		}
		catch (Exception e)
		{
			// The listener learns which line failed, and rethrowing still aborts the constructor.
			listener.erro("Excessao ao processar "+linha);
			throw e;
		}
	}

	private void incluirElemento(String nome, String coord)
	{
		// pos[0] becomes x and pos[1] becomes y. The element is stored in elementos before the
		// listener is told.
		String pos[] = coord.split("\\,");
		Elemento o = new Elemento(nome, pos[0], pos[1]);
		elementos.add(o);
		listener.adicionar(o);
	}

	/**
	 * Inner class, so each instance belongs to its KrakenScript. x and y may yield a new random
	 * value on each valor call.
	 */
	public class Elemento
	{
		public String nome;
		public Variavel x;
		public Variavel y;
		public Elemento(String nome, String x, String y)
		{
			this.nome = nome;
			this.x = FabricaDeVariaveis.criar(x);
			this.y = FabricaDeVariaveis.criar(y);
		}
	}

	/**
	 * Repeatedly removes text from the first "\*" through the first "*\" until either marker is
	 * gone. It then replaces "\\" and the rest of its line with a space.
	 */
	private static String parseCode(String code)
	{
		for (;;)
		{
			int pos = code.indexOf("\\*");
			int pos2 = code.indexOf("*\\");
			if (pos == -1 || pos2 == -1) break;
			code = "" +
					code.subSequence(0, pos) +
					code.subSequence(pos2 + 2, code.length());
		}
		return code.replaceAll("\\\\\\\\.*", " ");
	}


}
