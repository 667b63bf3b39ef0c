/*
 * Parses the given text as an int; non-numeric text throws NumberFormatException.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

public class Temporizador {
	
	public int tempo;
	
	public Temporizador(String tempo) {
		this.tempo = Integer.valueOf(tempo);
	}

}
