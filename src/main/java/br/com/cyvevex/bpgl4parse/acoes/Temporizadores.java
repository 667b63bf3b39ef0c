package br.com.cyvevex.bpgl4parse.acoes;

import br.com.cyvevex.Temporizador;
import br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento.TemporizadorVivo;

import java.util.ArrayList;

/**
 * Pending timers, run once their time is due by Temporizador.tempo(). executarVencidos is called
 * once per frame.
 */
public class Temporizadores {

	private static class Pendente {
		TemporizadorVivo t;
		long quando;
	}

	private static final ArrayList<Pendente> pendentes = new ArrayList<Pendente>();

	public static void adiciona(TemporizadorVivo t, int ms) {
		Pendente p = new Pendente();
		p.t = t;
		p.quando = Temporizador.tempo() + ms;
		synchronized (pendentes) {
			// Kept in due order; equal times keep the order they were added in.
			int i = pendentes.size();
			while (i > 0 && pendentes.get(i - 1).quando > p.quando)
				i--;
			pendentes.add(i, p);
		}
	}

	/**
	 * Runs the timers due now. Timers added while these run wait for the next call.
	 */
	public static void executarVencidos() {
		long agora = Temporizador.tempo();
		ArrayList<TemporizadorVivo> vencidos = new ArrayList<TemporizadorVivo>();
		synchronized (pendentes) {
			while (!pendentes.isEmpty() && pendentes.get(0).quando <= agora)
				vencidos.add(pendentes.remove(0).t);
		}
		for (TemporizadorVivo t : vencidos)
			t.run();
	}
}
