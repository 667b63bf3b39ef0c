package br.com.cyvevex.alrabex.cenas.tempo;

import br.com.cyvevex.bpgl4parse.parse.estrutura.Corte;

/**
 * Um corte de um contador de tempo vivo; iniciado fica verdadeiro quando o tempo dele chega.
 */
public class CorteVivo {
	public Corte corte;
	public boolean iniciado = false;

	public CorteVivo(Corte corte) {
		this.corte = corte;
	}
}
