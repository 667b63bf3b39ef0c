/*
 * Tests Pontuacao, which parses one score entry of the form "XX|name=value". It also tests
 * RegistroDeHighscores, which takes exactly one block of entries per period and difficulty and
 * answers lookups by difficulty index, position and period. The implementation is installed once
 * for the whole class with difficulties 1 to 3, which fixes the expected count at three periods
 * times three difficulties, nine blocks.
 */
package br.com.cyvevex.highscores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import alrabex.cena.custom.free.Definicoes;
import alrabex.cena.custom.free.KrakenAttack;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoEstatica;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.biblioteca.ResolvedorDeImplementacao;
import br.com.cyvevex.bpgl4com.BPGL4Com;

/**
 * Pontuacao "XX|nome=valor" and the period-major block layout of RegistroDeHighscores, with three
 * difficulties (1..3).
 */
public class RegistroDeHighscoresTest {

	@BeforeClass
	public static void preparar() {
		// Highscores.obterInstancia starts a fetch: keep it on the loopback (nothing listens on 9).
		BPGL4Com.servidor = "http://127.0.0.1:9/";
		Ambiente.definirImplementacoes(new ResolvedorDeImplementacao() {
			public ImplementacaoDoJogo obterImplementacao() { return new KrakenAttack(); }
			public ImplementacaoEstatica obterImplementacaoEstatica() {
				// Only the difficulty range is overridden, and both the block count and the valid
				// difficulty indexes depend on it.
				return new Definicoes() {
					public int dificuldadeMinima() { return 1; }
					public int dificuldadeMaxima() { return 3; }
				};
			}
		});
	}

	@Test
	public void pontuacaoLePaisNomeEValor() throws Exception {
		// Outer spaces are trimmed. Only a two-letter prefix before '|' is taken as the country,
		// so with "Bob|x" the whole left side stays as the player name and pais is null.
		Pontuacao p = new Pontuacao(" BR|Ana=50 ");
		assertEquals("BR", p.pais);
		assertEquals("Ana", p.jogador);
		assertEquals(50, p.valor);
		assertTrue(p.existe());
		Pontuacao q = new Pontuacao("Bob|x=7");
		assertNull(q.pais);
		assertEquals("Bob|x", q.jogador);
		// A blank entry is an empty slot (existe() is false), not an error.
		assertFalse(new Pontuacao("  ").existe());
		// A missing '=', a second '=' and a non-integer value are each rejected.
		for (String ruim : new String[] { "Ana", "a=b=c", "Ana=x" }) {
			try {
				new Pontuacao(ruim);
				fail("aceitou " + ruim);
			} catch (Exception e) {
				// esperado
			}
		}
	}

	@Test
	public void blocosPorPeriodoDepoisDificuldade() throws Exception {
		// Block dp*3+di holds period dp and difficulty index di, and its first entry scores 100 -
		// 10*dp - di, so period 1, index 2 scores 88.
		String[] blocos = new String[9];
		for (int dp = 0; dp < 3; dp++)
			for (int di = 0; di < 3; di++)
				blocos[dp * 3 + di] = "BR|p" + dp + "d" + di + "=" + (100 - dp * 10 - di) + ";segundo=1";
		// The last block (period 2, index 2) is empty, so its first position gives an empty score
		// rather than null.
		blocos[8] = "";
		RegistroDeHighscores r = new RegistroDeHighscores(blocos);
		// The arguments are (difficulty index, position, period): index 2, position 0, period 1
		// reads block 1*3+2 = 5.
		assertEquals("p1d2", r.obterHighscore(2, 0, 1).jogador);
		assertEquals(88, r.obterHighscore(2, 0, 1).valor);
		assertEquals("p2d0", r.obterHighscore(0, 0, 2).jogador);
		assertEquals("segundo", r.obterHighscore(0, 1, 0).jogador);
		assertFalse(r.obterHighscore(2, 0, 2).existe());
		// A position past the block's entries, or an index past three periods or three
		// difficulties, gives null.
		assertNull(r.obterHighscore(0, 2, 0));
		assertNull(r.obterHighscore(3, 0, 0));
		assertNull(r.obterHighscore(0, 0, 3));
	}

	@Test
	public void rejeitaTamanhoErradoOuEntradaRuim() {
		// Eight blocks are one short of the nine required. In the nine-block case, one entry
		// without '=' makes the whole load fail.
		String[] oito = new String[8];
		java.util.Arrays.fill(oito, "a=1");
		String[] nove = new String[9];
		java.util.Arrays.fill(nove, "a=1");
		nove[4] = "a=1;b";
		for (String[] ruim : new String[][] { oito, nove }) {
			try {
				new RegistroDeHighscores(ruim);
				fail("aceitou " + ruim.length + " blocos");
			} catch (Exception e) {
				// esperado
			}
		}
	}
}
