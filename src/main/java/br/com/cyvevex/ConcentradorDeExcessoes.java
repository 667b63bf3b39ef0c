package br.com.cyvevex;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

/**
 * Junta as excecoes do jogo: registra no log e guarda as ultimas numa lista que o lancador e os
 * testes podem ler.
 */
public class ConcentradorDeExcessoes {

	private static final int MAXIMO = 500;
	private static final ArrayList<Throwable> excessoes = new ArrayList<Throwable>();

	public static void adicionar(Throwable e) {
		synchronized (excessoes) {
			if (excessoes.size() >= MAXIMO) {
				excessoes.remove(0);
			}
			excessoes.add(e);
		}
		logar(Log.ERROR, e);
	}

	/**
	 * Falha esperada (ex.: servidor fora do ar): so vai para o log de depuracao, nao para a lista.
	 */
	public static void adicionarSemProblema(Exception e) {
		logar(Log.DEBUG, e);
	}

	public static List<Throwable> excessoes() {
		synchronized (excessoes) {
			return new ArrayList<Throwable>(excessoes);
		}
	}

	private static void logar(int prioridade, Throwable e) {
		try {
			Log.println(prioridade, "ConcentradorDeExcessoes", e + "\n" + Log.getStackTraceString(e));
		} catch (Throwable semLog) {
			// fora de um Android (sem Log nativo) a excecao fica apenas na lista
		}
	}
}
