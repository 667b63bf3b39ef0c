/*
 * Plays levels end to end on the simulated device. jogar boots the device, lets 160 frames run,
 * picks a level by zero-based index (0 is fase1 and 1 is fase2) and taps the start point.
 * levarABoca holds a prey at the kraken's head one frame at a time until a condition holds. The
 * tests check the level's layout, then kill counting, goals, extras and score, and finally the
 * score going to the stub server and being read back. The device field is shared, and @After stops
 * it whether or not a test failed.
 */
package alrabex.cena.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jbox2d.common.Vec2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.EditText;

import br.com.cyvevex.Aparelho;
import br.com.cyvevex.JogoTest;
import br.com.cyvevex.alrabex.CompositoVivo;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.highscores.Highscores;
import br.com.cyvevex.highscores.Pontuacao;

/**
 * Uma fase jogada ate o fim: a fase do KrakenScript montada na tela, as contas de mortos, objetivos
 * e extras, e a pontuacao enviada ao substituto do servidor e lida de volta.
 */
@RunWith(RobolectricTestRunner.class)
public class PartidaTest {

	/**
	 * Stays null if jogar was never reached, hence the check in desligar.
	 */
	Aparelho ap;

	@After
	public void desligar() {
		if (ap != null)
			ap.desligar();
	}

	void jogar(int fase) throws Exception {
		ap = Aparelho.ligar();
		// 160 frames is about 2.7 seconds of game time at 60 frames per second.
		ap.quadros(160);
		ap.acalmar();
		JogoTest.escolherFase(ap, fase);
		// A game-space point, which tocarEm turns into pixels.
		ap.tocarEm(0, -0.35);
		ap.acalmar();
		ap.quadros(2);
	}

	/** A cada quadro poe a presa na boca do kraken (parada), ate a condicao. */
	void levarABoca(SpriteVivo presa, BooleanSupplier ate) {
		SpriteVivo cabeca = ap.tela("tela").obterSpriteVivoNome("wh8");
		// The condition is tested before each frame, so a condition that already holds runs no
		// frames at all.
		for (int i = 0; !ate.getAsBoolean(); i++) {
			// 600 frames is a limit of 10 seconds.
			assertTrue("a presa nao morreu em 600 quadros", i < 600);
			presa.posicao((float) cabeca.x() + 0.1f, (float) cabeca.y(), 0);
			// A sprite without a physics body has a null corpo; for the others, zeroing the
			// velocity keeps physics from carrying the prey away between frames.
			if (presa.corpo != null)
				presa.corpo.setLinearVelocity(new Vec2());
			ap.quadros(1);
		}
	}

	@Test
	public void faseDoKrakenScriptNaTela() throws Exception {
		jogar(1);
		TelaViva mar = ap.tela("tela");
		// fase2: Kraken(0,-1.5), quatro Barco(a->b,-0.1) em faixas de -3 a 4, *x2 PeixeGrande, SmallGroup(..)(..), *x2 Doll,
		// Bloco(-1.5,-1.8)(1.5,-1.9)
		assertEquals(1, mar.obterCompositosVivosNome("whale").size());
		assertEquals(0.0, mar.obterSpriteVivoNome("wh8").x(), 0.05);
		assertEquals(-1.5, mar.obterSpriteVivoNome("wh8").y(), 0.05);
		List<CompositoVivo> barcos = mar.obterCompositosVivosNome("boat");
		assertEquals(4, barcos.size());
		// Boats must go left to right, each at least 0.7 right of the one before and none beyond
		// 4.01. The start value puts the first boat at -3.01 or further right.
		double antes = -3.71;
		for (CompositoVivo b : barcos) {
			double x = b.sprites.get(0).x();
			assertTrue("barco em " + x + " (o anterior em " + antes + ")", x >= antes + 0.7 && x <= 4.01);
			antes = x;
		}
		assertEquals(12, mar.obterSpritesVivosNome("whaler").size());
		assertEquals(2, mar.obterSpritesVivosNome("fish").size());
		assertEquals(6, mar.obterSpritesVivosNome("shoal").size());
		assertEquals(2, mar.obterSpritesVivosNome("doll").size());
		List<Double> blocos = new ArrayList<Double>();
		for (SpriteVivo b : mar.obterSpritesVivosNome("block"))
			blocos.add((double) Math.round(b.x() * 10) / 10);
		assertEquals("[-1.5, 1.5]", blocos.toString());
		// os efeitos e o placar que a tela do mar ganha com a fase
		assertEquals(10, mar.obterSpritesVivosNome("bubbles1").size());
		assertNotNull(mar.obterSpriteVivoNome("pontos"));
		// sem ninguem por perto, os barcos boiam inteiros e os baleeiros ficam em pe no conves
		ap.quadros(1200);
		KrakenAttack ka = (KrakenAttack) Ambiente.implementacao();
		assertEquals(0, ka.mortos.obterDaChave("boat0").size());
		for (SpriteVivo b : mar.obterSpritesVivosNome("whaler"))
			assertTrue("baleeiro em " + b.y(), b.y() >= 0.05 && b.y() < 0.15);
	}

	@Test
	public void mortosObjetivosEExtras() throws Exception {
		jogar(0);
		KrakenAttack ka = (KrakenAttack) Ambiente.implementacao();
		TelaViva mar = ap.tela("tela");
		TelaViva status = ap.tela("stage_status");
		// fase1: goal1 3 Whaler, goal2 (extra) 1 Barco, goal3 (extra) 2 PeixeGrande
		mar.obterCompositoVivoNome("whale").mover(0, 0.7f);
		for (SpriteVivo peixe : mar.obterSpritesVivosNome("fish")) {
			SpriteVivo cabeca = mar.obterSpriteVivoNome("wh8");
			// tag2 turning nonzero marks the fish as caught. The fish's x is pinned to the head
			// for at most 120 frames.
			for (int i = 0; peixe.tag2 == 0; i++) {
				assertTrue(i < 120);
				peixe.sx.definirValor(cabeca.x());
				ap.quadros(1);
			}
			// o peixe comido fica na boca e nao conta de novo
			for (int i = 0; i < 20; i++) {
				peixe.sx.definirValor(cabeca.x());
				ap.quadros(1);
			}
		}
		assertEquals(2, ka.mortos.obterDaChave("fish").size());
		// Two fish give 20 points, so 10 each.
		assertEquals(20, ka.score);
		assertTrue(ka.realizouNestaFase("2,PeixeGrande"));
		assertNull("extra nao termina a fase", ka.resultado);

		// uma onda vira o primeiro barco
		JogoTest.virar(mar.obterCompositosVivosNome("boat").get(0), 0.6f);
		ap.quadros(30);
		assertEquals("1", status.obterSpriteVivoNome("num_goal").texto());
		assertEquals(1, ka.mortos.obterDaChave("boat0").size());
		assertTrue(ka.realizouNestaFase("1,Barco"));
		// The score goes from 20 to 60, so the boat is worth 40.
		assertEquals(60, ka.score);

		List<SpriteVivo> baleeiros = mar.obterSpritesVivosNome("whaler");
		for (int k = 0; k < 2; k++) {
			SpriteVivo b = baleeiros.get(k);
			// Pins the whaler until it is dead, then keeps it pinned while it fades, to show that
			// the count stays at k + 1.
			levarABoca(b, () -> ka.mortos.contains(b));
			// morto continua na boca sem contar de novo
			levarABoca(b, () -> b.transparencia.valor() < 0.9);
			assertEquals(k + 1, ka.mortos.obterDaChave("whaler").size());
		}
		assertNull(ka.resultado);
		SpriteVivo ultimo = baleeiros.get(2);
		levarABoca(ultimo, () -> ka.mortos.contains(ultimo));
		// The third whaler completes goal1, the goal of three whalers.
		assertNotNull("goal1 termina a fase", ka.resultado);
		assertTrue(ka.resultado.ganhou);
		// 60 from the fish and the boat plus 30 for each of the three whalers, which makes 150.
		assertEquals(60 + 3 * 30, ka.resultado.pontos);
		// 200 for the two extras, which is 100 each.
		assertEquals("dois extras, cada um uma vez", 200, ka.resultado.extras);
		assertEquals(ka.stageTime, ka.resultado.tempo);
	}

	static int numero(TelaViva t, String sprite) {
		// Throws if the sprite has no text or the text is not an integer.
		return Integer.parseInt(t.obterSpriteVivoNome(sprite).texto());
	}

	@Test
	public void pontuacaoVaiAoServidorEVolta() throws Exception {
		jogar(0);
		TelaViva mar = ap.tela("tela");
		for (SpriteVivo b : mar.obterSpritesVivosNome("whaler").subList(0, 3))
			levarABoca(b, () -> b.transparencia.valor() < 1);
		ap.quadros(1);
		ap.acalmar();
		TelaViva score = ap.tela("score");
		assertNotNull(score);
		// 150 frames, or 2.5 seconds, pass before the score screen is read.
		ap.quadros(150);
		String total = score.obterSpriteVivoNome("scr_total").texto();
		int pontos = numero(score, "scr_score");
		assertTrue("tres baleeiros, tres mordidas cada: " + pontos, pontos >= 90);
		assertEquals(100, numero(score, "scr_health"));
		// The total must equal score plus 100 health plus time plus extras.
		assertEquals(pontos + 100 + numero(score, "scr_time") + numero(score, "scr_extras"), Integer.parseInt(total));
		// Waits up to 20 seconds for the name dialog whose title carries this exact total.
		ap.esperar("pedido do nome", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ("Score: " + total).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog nome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter your name", shadowOf(nome).getMessage());
		Aparelho.achar(nome.getWindow().getDecorView(), EditText.class).get(0).setText("Ana");
		nome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ap.esperar("recorde no servidor", 20000, () -> ap.servidor.recebidos("highscores").size() == 1);
		String r = ap.servidor.recebidos("highscores").get(0);
		// Exactly one highscores post must arrive, carrying the total, the level key and the typed
		// name.
		assertTrue(r, r.startsWith("valor:" + total + ";jogo:KA_Release_fase1;") && r.contains(";user_name:Ana;"));
		ap.esperar("recorde lido de volta", 20000, () -> {
			Highscores h = Highscores.obterInstancia();
			// Entry (0, 0, 0) of the read-back registry must hold the typed name and the same
			// total.
			Pontuacao p = h.registro == null ? null : h.registro.obterHighscore(0, 0, 0);
			return p != null && p.existe() && "Ana".equals(p.jogador) && ("" + p.valor).equals(total);
		});
	}
}
