/*
 * Keeps one Medida per name in a static map shared by every caller. iniciar creates the Medida on
 * first use and starts timing. finalizar stops timing and must receive the Medida that iniciar
 * returned. exibirRelatorio sends every average, one per line, to Mensageiro.torrada.
 */
package br.com.cyvevex.metricas;

import br.com.cyvevex.Mensageiro;

import java.util.HashMap;

public class Medidor
{
	static HashMap<String, Medida> medidas = new HashMap<>();

	public static Medida iniciar(String nome)
	{
		Medida medida = medidas.get(nome);
		if (medida==null)
		{
			medida = new Medida(nome);
			medidas.put(nome, medida);
		}
		medida.adicionarInicio();
		return medida;
	}

	public static void finalizar(Medida med)
	{
		med.adicionarFim();
	}

	public static void exibirRelatorio()
	{
		StringBuilder sb = new StringBuilder();
		// Lines follow HashMap iteration order, not the order in which names were first started.
		for (String key : medidas.keySet())
			sb.append(medidas.get(key).toString()+"\n");
		Mensageiro.torrada(sb.toString());
	}
}
