/*
 * Holds fetched scores as a grid of lists indexed by difficulty offset and period, built from the
 * blocks Highscores receives. processa checks the block count against Highscores.dificuldades()
 * times PERIODOS, then splits each block on ";" into Pontuacao entries. obterHighscore reads one
 * entry back.
 */
package br.com.cyvevex.highscores;

import java.util.ArrayList;

/**
 * Um conjunto de pontuacoes
 *
 */
public class RegistroDeHighscores {
	
	public int id;
	private static int sequence=0;
	ArrayList<Pontuacao>[][] pontos;
	public static final int PERIODOS=3;

	public RegistroDeHighscores(String[] splita) throws Exception {
		this.id=sequence++;
		this.pontos=processa(splita);
	}	
	
	/**
	 * dif is a 0-based offset into the difficulty range, and any index outside the grid or a list
	 * yields null instead of an exception.
	 */
	public Pontuacao obterHighscore(int dif, int ordem, int grupoPeriodo) {
		Pontuacao pontuacao=null;
		try {
			pontuacao = this.pontos[dif][grupoPeriodo].get(ordem);
		}catch (Exception e) {
			
		}
		return pontuacao;
	}
	
	/**
	 * Recebe splita ordenado por periodo e, dentro de cada periodo, por dificuldade
	 * @throws Exception 
	 */
	private ArrayList<Pontuacao>[][] processa(String[] splita) throws Exception {
		final int dificuldades = Highscores.obterInstancia().dificuldades();
		if (splita.length!=dificuldades*PERIODOS) {
			throw new Exception("Nao pode criar registro de higscores pois os dados nao tem tamanho suficiente, tamanho "+splita.length);
		}
		@SuppressWarnings("unchecked")
		final ArrayList<Pontuacao>[][] pontos = new ArrayList[dificuldades][PERIODOS];
		for (int di=0;di<dificuldades;di++) {
			for (int dp=0;dp<PERIODOS;dp++) {
				// Blocks are period-major: with 3 difficulties, di=1 in period dp=2 reads
				// splita[2*3+1], which is splita[7].
				pontos[di][dp]=criaListaDePontuacao(splita[dp*dificuldades+di]);
			}			
		}
		return pontos;
	}
	
	private ArrayList<Pontuacao> criaListaDePontuacao(String string) throws Exception {
		final ArrayList<Pontuacao> pontuacoes = new ArrayList<Pontuacao>();
		final String[] cadas = string.split(";");
		for (String cada: cadas) {
			pontuacoes.add(new Pontuacao(cada));
		}
		return pontuacoes;
	}

}
