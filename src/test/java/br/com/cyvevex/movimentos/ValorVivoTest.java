package br.com.cyvevex.movimentos;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import br.com.cyvevex.alrabex.SpriteVivo;

/**
 * ValorVivo over the Movimento chain: velocity in time (SystemClock), clamp and wrap limits, and
 * the script forms of parse.estrutura.Movimento.
 */
@RunWith(RobolectricTestRunner.class)
public class ValorVivoTest {

	static void passar(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	@Test
	public void velocidadeEAceleracaoNoTempo() {
		ValorVivo v = new ValorVivo(1);
		v.definirVelocidade(2);
		assertEquals(1.0, v.valor(), 1e-9);
		passar(1500);
		assertEquals(4.0, v.valor(), 1e-9);
		// a new velocity starts from where the value is, and replaces the old one
		v.definirVelocidade(-1);
		passar(1000);
		assertEquals(3.0, v.valor(), 1e-9);
		// acceleration keeps the current velocity (-1): -1*2 + 2*2*2/2 = 2
		v.acelerar(2);
		passar(2000);
		assertEquals(5.0, v.valor(), 1e-9);
		// the next acceleration starts at the velocity reached (-1 + 2*2 = 3)
		v.acelerar(0);
		passar(1000);
		assertEquals(8.0, v.valor(), 1e-9);
		v.definirValor(-7);
		passar(5000);
		assertEquals(-7.0, v.valor(), 1e-9);
	}

	@Test
	public void limitesPrendemEPassamAdiante() {
		ValorVivo v = new ValorVivo(0);
		v.definirLimites(2, -0.5);
		v.definirVelocidade(1);
		passar(5000);
		assertEquals(2.0, v.valor(), 1e-9);
		// the next link starts at the clamped value and keeps the limits
		v.definirVelocidade(-1);
		passar(1000);
		assertEquals(1.0, v.valor(), 1e-9);
		passar(10000);
		assertEquals(-0.5, v.valor(), 1e-9);
		v.definirValor(50);
		assertEquals(2.0, v.valor(), 1e-9);
	}

	@Test
	public void cicloDaAVolta() {
		ValorVivo v = new ValorVivo(0);
		v.ciclar(0, 10);
		v.definirVelocidade(10);
		passar(2300);
		assertEquals(3.0, v.valor(), 1e-6);
		ValorVivo n = new ValorVivo(0);
		n.ciclar(0, 10);
		n.definirVelocidade(-3);
		passar(1000);
		assertEquals(7.0, n.valor(), 1e-6);
		// plain limits after a wrap clamp again
		n.definirLimites(0, 10);
		n.definirVelocidade(-3);
		passar(5000);
		assertEquals(0.0, n.valor(), 1e-6);
	}

	@Test
	public void formasDoScriptAgemNoSprite() throws Exception {
		SpriteVivo sp = new SpriteVivo(null, null);
		new br.com.cyvevex.bpgl4parse.parse.estrutura.Movimento("m",
				"sx:valor(1);sx:velocidade(2);sx:limites(0,3);sy:curva(0,2,0,10);srz:desloca(0.5);transparencia:cicla(0,1)")
				.executar(sp);
		assertEquals(1.0, sp.sx.valor(), 1e-6);
		assertEquals(0.5, sp.srz.valor(), 1e-6);
		passar(1000);
		assertEquals(3.0, sp.sx.valor(), 1e-6);
		assertEquals(5.0, sp.sy.valor(), 1e-4);
		passar(2000);
		assertEquals(3.0, sp.sx.valor(), 1e-6);
		assertEquals(10.0, sp.sy.valor(), 1e-4);
		new br.com.cyvevex.bpgl4parse.parse.estrutura.Movimento("n", "transparencia:velocidade(0.5)").executar(sp);
		passar(3000);
		assertEquals(0.5, sp.transparencia.valor(), 1e-6);
	}
}
