/*
 * Tests ABTests, which loads rows of key, value and integer weight from a JSON array. For a key it
 * picks one of that key's values at random in proportion to the weights, and for an unknown key it
 * returns the caller's default.
 */
package br.com.cyvevex.servicos.ab_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;

/**
 * Weighted choice among the options of a key; the default for an unknown key. The random source
 * cannot be seeded, so the shares are checked with wide bounds (over 10 standard deviations).
 */
public class ABTestsTest {

	/**
	 * Builds the JSON input from flat triples of key, value and weight, all as strings, so a
	 * weight like "2.5" reaches the loader as text.
	 */
	static JSONArray dados(String... chaveValorTaxa) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; i < chaveValorTaxa.length; i += 3)
			a.put(new org.json.JSONObject().put("chave", chaveValorTaxa[i]).put("valor", chaveValorTaxa[i + 1]).put("taxa", chaveValorTaxa[i + 2]));
		return a;
	}

	/**
	 * Counts how often each value is chosen in n draws.
	 */
	static HashMap<String, Integer> sortear(ABTests t, String chave, int n) {
		HashMap<String, Integer> c = new HashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String v = t.selecionar(chave, "padrao");
			c.put(v, c.containsKey(v) ? c.get(v) + 1 : 1);
		}
		return c;
	}

	@Test
	public void escolhaPonderada() throws Exception {
		// For vida, A has weight 1 and B weight 3, so B should come up 3/4 of the time, and the
		// row for another key in between does not mix in.
		ABTests t = new ABTests(dados("vida", "A", "1", "outra", "X", "5", "vida", "B", "3"));
		HashMap<String, Integer> c = sortear(t, "vida", 20000);
		assertEquals(c.toString(), 2, c.size());
		double b = c.get("B") / 20000.0;
		assertTrue("B " + b, b > 0.70 && b < 0.80);
		// A key with a single option returns that option.
		assertEquals("X", t.selecionar("outra", "padrao"));
	}

	@Test
	public void pesoZeroNuncaSaiEChaveDesconhecidaDaOPadrao() throws Exception {
		// A zero weight keeps Z out of every draw, so only A and B appear, each near half of 5000.
		ABTests t = new ABTests(dados("k", "A", "1", "k", "Z", "0", "k", "B", "1"));
		HashMap<String, Integer> c = sortear(t, "k", 5000);
		assertEquals(c.toString(), 2, c.size());
		assertTrue(c.get("A") > 2000 && c.get("B") > 2000);
		assertEquals("padrao", t.selecionar("nenhuma", "padrao"));
	}

	@Test
	public void taxaQueNaoEInteiraRecusaACarga() throws Exception {
		try {
			// A non-integer weight makes the constructor throw NumberFormatException.
			new ABTests(dados("k", "A", "2.5"));
			fail("aceitou taxa 2.5");
		} catch (NumberFormatException e) {
			// esperado
		}
	}
}
