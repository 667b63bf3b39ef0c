package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

public class Temporizador {
	
	public int tempo;
	
	public Temporizador(String quall) {
		// Must be a plain integer; anything else throws NumberFormatException.
		this.tempo = Integer.valueOf(quall);
	}

}
