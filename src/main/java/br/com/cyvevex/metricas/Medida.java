/*
 * Accumulates elapsed time for one named measurement. adicionarInicio subtracts the current time
 * and adicionarFim adds it back, so each start/end pair adds its duration to tempoTotal.
 */
package br.com.cyvevex.metricas;

import br.com.cyvevex.Temporizador;

public class Medida
{
	int inicios;
	long tempoTotal = 0;
	long quantos = 0;
	long ultimaConta = 0;
	String nome;

	public Medida(String nome)
	{
		this.nome = nome;
	}

	public void adicionarInicio()
	{
		inicios++;
		tempoTotal -= Temporizador.tempo();
	}

	public void adicionarFim()
	{
		quantos++;
		inicios--;
		tempoTotal += Temporizador.tempo();
		// Integer mean over completed pairs: durations 4 and 7 give 11/2 = 5.
		ultimaConta = tempoTotal/quantos;
	}

	public String toString()
	{
		return "["+nome+" "+ultimaConta+"]";
	}
}
