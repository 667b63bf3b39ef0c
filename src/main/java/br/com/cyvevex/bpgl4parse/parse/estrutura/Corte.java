package br.com.cyvevex.bpgl4parse.parse.estrutura;

/**
 * A named point of a time counter, in seconds from its start.
 */
public class Corte {

	public String nome;
	public float segundos;

	public Corte(String nome, float segundos) {
		this.nome = nome;
		this.segundos = segundos;
	}
}
