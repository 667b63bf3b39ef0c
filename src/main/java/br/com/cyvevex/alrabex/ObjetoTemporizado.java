package br.com.cyvevex.alrabex;

import br.com.cyvevex.Temporizador;

/**
 * Guarda o tempo passado desde a criacao, medido na ultima chamada de atualizaTempo.
 */
public class ObjetoTemporizado {
	long inicio;
	long agora;

	public ObjetoTemporizado() {
		inicio = Temporizador.tempo();
		agora = inicio;
	}

	public void atualizaTempo() {
		agora = Temporizador.tempo();
	}

	public float segundos() {
		return (agora - inicio) / 1000f;
	}

	public double segundosDouble() {
		return (agora - inicio) / 1000.0;
	}
}
