/*
 * Tests animacao, which parses a slash-separated spec made of a name followed by parts of the form
 * key(args). Unrecognised parts are accepted, ordem becomes an int array, and loop uses the
 * sim/nao boolean. Movement names are looked up in a loaded script, so that test builds a JogoView
 * under Robolectric and assigns its est before creating the animation.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.cyvevex.JogoView;
import br.com.cyvevex.bpgl4parse.Parser;

/**
 * "nome/ordem(..)/loop(..)/movimentoInicio(..)/movimentoFim(..)"; the movements are looked up in
 * the loaded script (Ambiente.view.est), so this needs a JogoView.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimacaoTest {

	@Test
	public void ordemELoop() throws Exception {
		// The loop value is case-insensitive ("SIM"), and the unrecognised part outra(x) raises no
		// error.
		animacao a = new animacao("rodar/ordem(0,2,1)/loop(SIM)/outra(x)");
		assertEquals("rodar", a.nome);
		assertArrayEquals(new int[] { 0, 2, 1 }, a.ordem);
		assertTrue(a.loop);
		// An empty loop() reads as false, and with no ordem part ordem stays null.
		animacao b = new animacao("parado/loop()");
		assertFalse(b.loop);
		assertNull(b.ordem);
		// through the script's action list, where ';' inside the parentheses does not split
		animacao c = (animacao) Parser.acoes("animacao:agua/ordem(3,4)/loop(nao);x:1")[0];
		assertArrayEquals(new int[] { 3, 4 }, c.ordem);
		assertFalse(c.loop);
	}

	@Test
	public void movimentosPeloNomeNoScript() throws Exception {
		JogoView v = new JogoView(RuntimeEnvironment.getApplication(), null, null);
		// The parsed structure must be on the view before the animacao is built and queried,
		// because movInicio and movFim find movements through it.
		v.est = Parser.parse("[movimento]\nentra=sx:valor(1)\nsai=sy:velocidade(-1)\n");
		animacao a = new animacao("nada/movimentoInicio(entra)/movimentoFim(sai)");
		assertSame(v.est.movimentos.obter("entra"), a.movInicio());
		assertSame(v.est.movimentos.obter("sai"), a.movFim());
		// With no movimentoInicio or movimentoFim part, both lookups give null.
		animacao b = new animacao("nada/ordem(0)");
		assertNull(b.movInicio());
		assertNull(b.movFim());
	}

	@Test
	public void parteMalFormadaFalha() throws Exception {
		// A part with no parentheses, or with an unbalanced opening one, is rejected with a
		// message containing "incorretamente" and the part's name.
		for (String ruim : new String[] { "a/ordem", "a/ordem((1)" }) {
			try {
				new animacao(ruim);
				fail("aceitou " + ruim);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("incorretamente") && e.getMessage().contains("ordem"));
			}
		}
		// A well-formed part with a non-numeric entry fails in integer parsing instead, with
		// NumberFormatException.
		try {
			new animacao("a/ordem(0,x)");
			fail("aceitou ordem(0,x)");
		} catch (NumberFormatException e) {
			// esperado
		}
	}
}
