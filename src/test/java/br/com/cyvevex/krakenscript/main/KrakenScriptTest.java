/*
 * Tests KrakenScript, which reads a stage script line by line and reports each element it creates,
 * and each error, to a listener. A *xN prefix repeats a line N times, and each coordinate pair
 * makes its own element on every repetition. Comments are skipped. A coordinate may be a fixed
 * number, a +- range or a -> range, and a name = value line sets a global attribute instead of
 * creating an element.
 */
package br.com.cyvevex.krakenscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;

import br.com.cyvevex.alrabex.atributos.Atributos;

/**
 * Stage scripts: "*xN" repeats, "\\" and "\* *\" comments, the "+-" and "->" value forms,
 * attribute lines and the error reports.
 */
public class KrakenScriptTest {

	/**
	 * Records element names and error messages so each test can count what the script produced.
	 */
	static class Ouvinte implements KrakenScriptListener {
		ArrayList<String> nomes = new ArrayList<String>();
		ArrayList<String> erros = new ArrayList<String>();
		public void adicionar(KrakenScript.Elemento e) { nomes.add(e.nome); }
		public void erro(String msg) { erros.add(msg); }
	}

	@Test
	public void repeticoesEComentarios() throws Exception {
		Ouvinte o = new Ouvinte();
		// The \* ... *\ block comment spans lines, so the Doll inside it creates nothing, and
		// neither does the Doll after \\. The trailing \\ comment after Kraken is cut off.
		KrakenScript ks = new KrakenScript("\\* cabecalho\n Doll(9,9) *\\\n"
				+ "\\\\ Doll(8,8)\n"
				+ "Kraken (-1,-1.2) \\\\ comeca no fundo\n"
				+ "*x3 Barco(1.5,0)\n"
				+ "*x2 PeixeGrande(0,1)(2,3)\n", o);
		assertEquals("[Kraken, Barco, Barco, Barco, PeixeGrande, PeixeGrande, PeixeGrande, PeixeGrande]", o.nomes.toString());
		assertEquals(o.erros.toString(), 0, o.erros.size());
		assertEquals(8, ks.elementos.size());
		assertEquals(-1.2f, ks.elementos.get(0).y.valor(), 0f);
		// Element 5 is the second pair of the first PeixeGrande repetition, so it takes (2,3).
		assertEquals(2f, ks.elementos.get(5).x.valor(), 0f);
		assertEquals(3f, ks.elementos.get(5).y.valor(), 0f);
	}

	@Test
	public void formasDeValor() throws Exception {
		// 10+-2 draws between 8 and 12, and 5->1 draws between 1 and 5. Repeated valor() calls
		// give varying results.
		KrakenScript ks = new KrakenScript("SmallGroup(10+-2,5->1)\n", new Ouvinte());
		Variavel vx = ks.elementos.get(0).x, vy = ks.elementos.get(0).y;
		float mnx = 99, mxx = -99;
		for (int i = 0; i < 400; i++) {
			float x = vx.valor(), y = vy.valor();
			assertTrue("x " + x, x >= 8 && x <= 12);
			assertTrue("y " + y, y >= 1 && y <= 5);
			mnx = Math.min(mnx, x);
			mxx = Math.max(mxx, x);
		}
		// Over 400 draws both ends of the +-2 range must be approached, which shows the values
		// spread across the range.
		assertTrue(mnx < 9 && mxx > 11);
	}

	@Test
	public void linhaDeAtributoNaoCriaElemento() throws Exception {
		Ouvinte o = new Ouvinte();
		// The attribute is stored through Atributos, and spaces around '=' are allowed.
		new KrakenScript("pontos_ks = 10\n*x2 Doll(1,1)\n", o);
		assertTrue(Atributos.atributo("pontos_ks").equals("10"));
		// the last character of a script survives a block comment before it
		new KrakenScript("\\* nota *\\\npontos_ks=12", o);
		assertTrue(Atributos.atributo("pontos_ks").equals("12"));
		// Only the two Dolls from the first script were reported, so the attribute lines created
		// no element.
		assertEquals(2, o.nomes.size());
	}

	@Test
	public void linhasRuins() throws Exception {
		Ouvinte o = new Ouvinte();
		// A missing space after *x3 and a name without coordinates are reported to the listener
		// and skipped, and parsing goes on to Doll.
		new KrakenScript("*x3Barco(1,2)\nBarco\nDoll(1,1)\n", o);
		assertEquals("[Doll]", o.nomes.toString());
		assertEquals(o.erros.toString(), 2, o.erros.size());
		// A bad number or a single coordinate throws instead, after exactly one reported error and
		// no element.
		for (String ruim : new String[] { "Barco(x,1)\n", "Barco(1)\n" }) {
			Ouvinte p = new Ouvinte();
			try {
				new KrakenScript(ruim, p);
				fail("aceitou " + ruim);
			} catch (Exception e) {
				assertEquals(1, p.erros.size());
				assertEquals(0, p.nomes.size());
			}
		}
	}
}
