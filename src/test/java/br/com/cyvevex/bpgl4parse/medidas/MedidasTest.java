/*
 * Tests Medidas, which turns script values into numbers. A gx or gy suffix scales by factors
 * derived from the screen size, $key values are resolved through the game implementation installed
 * in Ambiente, and parseBoolean reads sim or true. Before each test an implementation and a
 * 1280x720 screen are installed again, because both are static and the $key test removes the
 * implementation.
 */
package br.com.cyvevex.bpgl4parse.medidas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import alrabex.cena.custom.free.Definicoes;
import alrabex.cena.custom.free.KrakenAttack;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoEstatica;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.biblioteca.ResolvedorDeImplementacao;

/**
 * Unidades gx/gy, valores $chave pela implementacao do jogo e sim/nao.
 */
public class MedidasTest {

	/**
	 * Installs a resolver that returns the given objects, possibly null, so a test can swap or
	 * remove the implementation that Medidas consults.
	 */
	static void usar(final ImplementacaoDoJogo imp, final ImplementacaoEstatica est) {
		Ambiente.definirImplementacoes(new ResolvedorDeImplementacao() {
			public ImplementacaoDoJogo obterImplementacao() { return imp; }
			public ImplementacaoEstatica obterImplementacaoEstatica() { return est; }
		});
	}

	@Before
	public void preparar() {
		usar(new KrakenAttack(), new Definicoes());
		Medidas.tamanhoTela(1280, 720);
	}

	@Test
	public void sufixosUsamOsFatoresDaTela() {
		// At 1280x720 the height factor is 1 and the width factor is 1280/720 ≈ 1.778, so 0.5gx ≈
		// 0.889.
		assertEquals(1.0, Medidas.fatorgy, 1e-9);
		assertEquals(1280 / 720.0, Medidas.fatorgx, 1e-9);
		assertEquals(0.5 * 1280 / 720.0, Medidas.parseFloat("0.5gx"), 1e-5);
		// Suffixes are case-insensitive, and surrounding spaces are trimmed.
		assertEquals(-2.0, Medidas.parseFloat(" -2GY "), 1e-6);
		assertEquals(1.25, Medidas.parseFloat("1.25"), 1e-6);
		// In portrait 720x1280 the factors follow the new size: gx becomes 720/1280 = 0.5625, so
		// 4gx = 2.25.
		Medidas.tamanhoTela(720, 1280);
		assertEquals(0.5625 * 4, Medidas.parseFloat("4gx"), 1e-5);
	}

	@Test
	public void cifraveisPassamPelaImplementacao() {
		// A $ value is replaced by the implementation's text, and the result is still a string
		// such as "0.3".
		assertEquals("0.3", Medidas.interpreta("$lshoal"));
		// xcoral starts unset (-100) and comes in gx units.
		assertEquals(-100 * 1280 / 720.0, Medidas.parseFloat(Medidas.interpreta(" $xcoral")), 1e-3);
		// An unknown key yields "0" rather than failing, and a plain value passes through
		// unchanged.
		assertEquals("0", Medidas.interpreta("$naoexiste"));
		assertEquals("0.7gx", Medidas.interpreta("0.7gx"));
		// With no implementation installed, plain values still pass through, but a $ value throws
		// IllegalStateException naming the key.
		usar(null, null);
		assertEquals("1.5", Medidas.interpreta("1.5"));
		try {
			Medidas.interpreta("$lshoal");
			fail("sem implementacao");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("$lshoal"));
		}
	}

	@Test
	public void booleanosSimNao() {
		assertTrue(Medidas.parseBoolean("sim"));
		assertTrue(Medidas.parseBoolean(" SIM "));
		assertTrue(Medidas.parseBoolean("true"));
		assertFalse(Medidas.parseBoolean("nao"));
		assertFalse(Medidas.parseBoolean("false"));
		// Empty and null read as false rather than throwing.
		assertFalse(Medidas.parseBoolean(""));
		assertFalse(Medidas.parseBoolean(null));
	}
}
