/*
 * Checks the text splitting the script parser relies on. Par breaks a string at the first
 * occurrence of a separator and trims both halves. Parser.splita splits only outside parentheses
 * and quotes and drops blank pieces. Utilitarios.splitaForcado keeps empty fields, and
 * cortaAspasSeTiver strips a pair of quotes only when they enclose the whole text.
 */
package br.com.cyvevex.bpgl4parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Par, Parser.splita, Utilitarios.splitaForcado e cortaAspasSeTiver.
 */
public class DivisaoTest {

	@Test
	public void parCortaNoPrimeiroSeparador() {
		// Only the first '=' splits, so the '=' inside the condition stays in the right half, and
		// the spaces around both halves are trimmed.
		Par p = new Par(" ev = quando:vida=0 ", "=");
		assertEquals("ev", p.a);
		assertEquals("quando:vida=0", p.b);
		Par sem = new Par(" toque ", ":");
		assertEquals("toque", sem.a);
		// Without the separator the right half is null, but a separator at the very end gives an
		// empty string, so a missing value and an empty value can be told apart.
		assertNull(sem.b);
		assertEquals("", new Par("k:", ":").b);
		// The separator may be several characters long, so "1 -> 5" splits into "1" and "5".
		Par longo = new Par("1 -> 5", "->");
		assertEquals("1", longo.a);
		assertEquals("5", longo.b);
	}

	@Test
	public void splitaRespeitaParentesesEAspas() {
		assertArrayEquals(new String[] { "a:1", "b(c;d)", "e:\"x;y\"" }, Parser.splita("a:1;b(c;d);e:\"x;y\"", ";"));
		assertArrayEquals(new String[] { "sprite/a(x:f(1;2);y:2)", "sprite/b" }, Parser.splita(" sprite/a(x:f(1;2);y:2) ; sprite/b", ";"));
		// Blank pieces from leading, doubled or trailing separators are dropped, so ";;a; ;b;"
		// yields only a and b.
		assertArrayEquals(new String[] { "a", "b" }, Parser.splita(";;a; ;b;", ";"));
		assertArrayEquals(new String[] { "x", "y(,)", "z" }, Parser.splita("x,y(,),z", ","));
		// A null input gives an empty array rather than an exception.
		assertEquals(0, Parser.splita(null, ";").length);
	}

	@Test
	public void splitaForcadoMantemCamposVazios() {
		assertArrayEquals(new String[] { "a", "", "b", "" }, Utilitarios.splitaForcado("a//b/", "/"));
		// Two separators give three empty fields.
		assertEquals(3, Utilitarios.splitaForcado("//", "/").length);
		// The bar is matched as the literal character, not as a regular-expression alternation.
		assertArrayEquals(new String[] { "a", "b.c" }, Utilitarios.splitaForcado("a|b.c", "|"));
	}

	@Test
	public void cortaAspasSoQuandoCercam() {
		assertEquals("texto", Utilitarios.cortaAspasSeTiver("\"texto\""));
		assertEquals("x y", Utilitarios.cortaAspasSeTiver("'x y'"));
		assertEquals("sem", Utilitarios.cortaAspasSeTiver("sem"));
		// A lone quote is not a pair, so it comes back unchanged, and quotes that do not close the
		// whole string are kept as well.
		assertEquals("\"", Utilitarios.cortaAspasSeTiver("\""));
		assertEquals("\"a\" b", Utilitarios.cortaAspasSeTiver("\"a\" b"));
		assertNull(Utilitarios.cortaAspasSeTiver(null));
	}
}
