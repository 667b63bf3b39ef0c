/*
 * Loads a script written inside the test into the real game view, with the opening screen unloaded
 * and the game implementation swapped for Espiao, which records the taps, drags and counter cuts
 * the engine hands to the game. The @Before method registers a resolver that returns the spy and a
 * new Definicoes, parses SCRIPT into the shared Ambiente.est, loads it and keeps the palco screen.
 * Only palco starts loaded; the eventos and efeitos screens are loaded by the tests that need
 * them. Each test then drives frames and touches and checks sprite positions, frames, counts and
 * the spy's list.
 */
package br.com.cyvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import alrabex.cena.custom.free.Definicoes;
import br.com.cyvevex.alrabex.CompositoVivo;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.atributos.Atributos;
import br.com.cyvevex.alrabex.cenas.tempo.CorteVivo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoEstatica;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.biblioteca.ResolvedorDeImplementacao;
import br.com.cyvevex.bpgl4parse.Parser;

/**
 * Um script do proprio teste no motor do jogo (na atividade real, com o jogo espiado): tela,
 * toque, composito, emissor, contador de tempo, animacao; e as regras do toque contra o arrasto,
 * dos dois dedos, das texturas, dos gatilhos de evento e do se, e da reserva de efeitos.
 */
@RunWith(RobolectricTestRunner.class)
public class MotorTest {

	/**
	 * Worked numbers used by the tests: jato emits gota at 10 per second, at most 3 alive, each
	 * living 0.5 s. giro plays four cells at 4 frames/s in the order 3,2,1,0 without looping, then
	 * runs some, which leaves x at 0.9. linha cuts c1 at 0.5 s and c2 at 1.5 s. eventos holds five
	 * ev sprites with different triggers, and efeitos holds three disabled fx sprites used as the
	 * effect reserve.
	 */
	static final String SCRIPT = "[sprite]\n"
			+ "alvo=view:icons;x:0.2;y:0.1;evento:tocado\n"
			+ "peca=view:fish\n"
			+ "gota=view:splash1\n"
			+ "giro=view:splash1;grade:2x2;fps:4;animacao:gira/ordem(3,2,1,0)/loop(nao)/movimentoFim(some)\n"
			+ "fx=view:splash1;grade:2x2;fps:8;habilitado:nao;animacao:rodar/ordem(0,1)/loop(nao)\n"
			+ "ev=view:icons\n"
			+ "[movimento]\n"
			+ "some=sx:valor(0.9)\n"
			+ "[evento]\n"
			+ "tocado=toque;x:0.5\n"
			+ "agora=imediato;y:0.31\n"
			+ "depois=temporizador:500;y:0.32\n"
			+ "proximo=y:0.33\n"
			+ "quando_aberta=quando:porta_motor=aberta;y:0.34\n"
			+ "se_aberta=imediato;se:(porta_motor=aberta);y:0.35\n"
			+ "[emissor]\n"
			+ "jato=sprite:gota;pps:10;maximo:3;duracao:0.5\n"
			+ "[contador]\n"
			+ "linha=c1:0.5;c2:1.5\n"
			+ "[composito]\n"
			+ "par=sprite/peca(x:-0.1);sprite/peca(x:0.1)\n"
			+ "[tela]\n"
			+ "palco=sprite/alvo();composito/par();emissor/jato();contador/linha();sprite/giro(animar:gira)\n"
			+ "eventos=sprite/ev(evento:agora);sprite/ev(evento:depois);sprite/ev(evento:proximo);sprite/ev(evento:quando_aberta);sprite/ev(evento:se_aberta)\n"
			+ "efeitos=sprite/fx();sprite/fx();sprite/fx()\n";

	/** O jogo de verdade, anotando os toques, arrastos e cortes que recebe. */
	public static class Espiao extends alrabex.cena.custom.free.KrakenAttack {
		/**
		 * A list that is safe to add to from any thread; tests compare its toString and clear it
		 * between steps.
		 */
		List<String> chamadas = new CopyOnWriteArrayList<String>();

		@Override
		public void interceptarInicioDeContadorDeTempo(CorteVivo c) {
			// None of these overrides calls super, so only the record is made when the engine
			// reaches the game.
			chamadas.add("corte " + c.corte.nome);
		}

		@Override
		public void toque(float x, float y) {
			// Locale.US keeps the decimal point, so "toque -0.60 -0.30" matches whatever the
			// default locale is.
			chamadas.add(String.format(Locale.US, "toque %.2f %.2f", x, y));
		}

		@Override
		public void finalizaArraste(float xc, float yc, float xa, float ya) {
			chamadas.add(String.format(Locale.US, "arraste %.2f %.2f %.2f %.2f", xc, yc, xa, ya));
		}
	}

	Aparelho ap;
	/**
	 * JUnit makes a new test object for each test, so each test gets a fresh spy and an empty
	 * record.
	 */
	Espiao jogo = new Espiao();
	TelaViva palco;

	@Before
	public void carregarScript() throws Exception {
		ap = Aparelho.ligar();
		ap.view.descarregar("abertura");
		Ambiente.definirImplementacoes(new ResolvedorDeImplementacao() {
			public ImplementacaoDoJogo obterImplementacao() {
				return jogo;
			}

			public ImplementacaoEstatica obterImplementacaoEstatica() {
				return new Definicoes();
			}
		});
		// Ambiente.est is static, and carregar in gatilhosDeEventoESe and efeitoDaReserva loads
		// screens from it by name.
		Ambiente.est = Parser.parse(SCRIPT);
		ap.view.carregar(Ambiente.est);
		palco = ap.tela("palco");
	}

	@After
	public void desligar() {
		ap.desligar();
	}

	int quantos(TelaViva t, String nome) {
		return t.obterSpritesVivosNome(nome).size();
	}

	@Test
	public void scriptProprioNoMotor() throws Exception {
		SpriteVivo alvo = palco.obterSpriteVivoNome("alvo"), giro = palco.obterSpriteVivoNome("giro");
		CompositoVivo par = palco.obterCompositoVivoNome("par");
		assertEquals(2, par.sprites.size());
		assertEquals(-0.1, par.sprites.get(0).x(), 1e-6);
		assertEquals(0.1, par.sprites.get(1).x(), 1e-6);

		// The tap lands on alvo, whose tocado event moves it to x 0.5; because the sprite takes
		// the tap, the game gets no toque call.
		ap.tocarEm(0.2, 0.1);
		assertEquals(0.5, alvo.x(), 1e-6);
		assertEquals("[]", jogo.chamadas.toString());

		int maximo = 0;
		// 21 frames is 0.35 s. The emitter would reach 3.5 particles but stops at 3, and the
		// animation at 4/s is on its second step, cell 2 of the order 3,2,1,0.
		for (int i = 0; i < 21; i++) {
			ap.quadros(1);
			ap.acalmar();
			maximo = Math.max(maximo, quantos(palco, "gota"));
		}
		// 0,35 s: 10 por segundo ate o maximo de 3; a animacao (4 quadros/s) no segundo passo
		assertEquals(3, quantos(palco, "gota"));
		assertEquals(2, giro.quadro());
		assertEquals("[]", jogo.chamadas.toString());
		// 36 frames is 0.6 s, past c1 at 0.5 s.
		ap.quadros(15);
		assertEquals("[corte c1]", jogo.chamadas.toString());
		// 66 frames is 1.1 s: each particle lives 0.5 s and none is left, and the four steps at
		// 4/s ended at 1 s on cell 0.
		for (int i = 0; i < 30; i++) {
			ap.quadros(1);
			ap.acalmar();
			maximo = Math.max(maximo, quantos(palco, "gota"));
		}
		// 1,1 s: as particulas (0,5 s cada) acabaram; a animacao acabou e rodou o movimento do fim
		assertEquals(3, maximo);
		assertEquals(0, quantos(palco, "gota"));
		assertEquals(0, giro.quadro());
		assertEquals(0.9, giro.x(), 1e-6);
		// 96 frames is 1.6 s, past c2 at 1.5 s.
		ap.quadros(30);
		assertEquals("[corte c1, corte c2]", jogo.chamadas.toString());
	}

	/**
	 * A drag made of one press, a single move to the end point, and a release there.
	 */
	void arrastar(double x0, double y0, double x1, double y1) {
		ap.tocar(MotionEvent.ACTION_DOWN, Aparelho.px(x0), Aparelho.py(y0));
		ap.tocar(MotionEvent.ACTION_MOVE, Aparelho.px(x1), Aparelho.py(y1));
		ap.tocar(MotionEvent.ACTION_UP, Aparelho.px(x1), Aparelho.py(y1));
	}

	@Test
	public void toqueOuArraste() throws Exception {
		ap.tocarEm(-0.6, -0.3);
		assertEquals("[toque -0.60 -0.30]", jogo.chamadas.toString());
		jogo.chamadas.clear();
		// A move of (0.05, 0.04) still counts as a tap, so both a tap and a drag are reported; a
		// move of 0.15 is reported only as a drag.
		arrastar(-0.6, -0.3, -0.55, -0.26);
		assertEquals("movimento curto ainda e toque", "[toque -0.60 -0.30, arraste -0.60 -0.30 -0.55 -0.26]", jogo.chamadas.toString());
		jogo.chamadas.clear();
		arrastar(-0.6, -0.3, -0.45, -0.3);
		assertEquals("[arraste -0.60 -0.30 -0.45 -0.30]", jogo.chamadas.toString());
		jogo.chamadas.clear();
		// A drag that starts on alvo does not fire its tap event, so x stays at 0.2.
		arrastar(0.2, 0.1, 0.35, 0.1);
		assertEquals("arrastar sobre o sprite nao o toca", 0.2, palco.obterSpriteVivoNome("alvo").x(), 1e-6);
		jogo.chamadas.clear();
		// o toque num sprite com evento de toque fica com ele
		ap.tocarEm(0.2, 0.1);
		assertEquals(0.5, palco.obterSpriteVivoNome("alvo").x(), 1e-6);
		assertEquals("[]", jogo.chamadas.toString());
	}

	/**
	 * Um evento com um dedo em cada ponto (x, y) do jogo (ids 0, 1...), entregue a view e depois
	 * reciclado como o sistema faz: o proximo evento obtido reusa o objeto.
	 */
	void dedos(int acao, double... xy) {
		// Coordinates come in x, y pairs; a trailing odd value is dropped by the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = Aparelho.px(xy[2 * i]);
			pc[i].y = Aparelho.py(xy[2 * i + 1]);
		}
		long t = SystemClock.uptimeMillis();
		// The arguments after the pointer arrays are meta state, button state, x and y precision,
		// device id, edge flags, source and flags.
		MotionEvent e = MotionEvent.obtain(t, t, acao, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		ap.view.dispatchTouchEvent(e);
		e.recycle();
		// Obtaining another event right after recycle mimics the system reusing the object, so the
		// view must not keep e.
		MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 0, 0);
	}

	void ultimoToque(double x, double y) {
		float[] xy = ap.view.ultimoToque();
		assertEquals(x, xy[0], 1e-4);
		assertEquals(y, xy[1], 1e-4);
	}

	@Test
	public void doisDedos() throws Exception {
		dedos(MotionEvent.ACTION_DOWN, -0.6, -0.3);
		assertEquals(1, ap.view.quantosDedos());
		ultimoToque(-0.6, -0.3);
		// o segundo dedo (indice 1) entra nos dedos da view e e o ultimo toque
		int indice1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		dedos(MotionEvent.ACTION_POINTER_DOWN | indice1, -0.6, -0.3, 0.6, -0.2);
		assertEquals(2, ap.view.quantosDedos());
		assertTrue(ap.view.pointers.containsKey(1));
		ultimoToque(0.6, -0.2);
		dedos(MotionEvent.ACTION_POINTER_UP | indice1, -0.6, -0.3, 0.6, -0.2);
		assertFalse(ap.view.pointers.containsKey(1));
		dedos(MotionEvent.ACTION_UP, -0.6, -0.3);
		assertEquals(0, ap.view.quantosDedos());
		// With no finger left, the view has no last touch.
		assertNull(ap.view.ultimoToque());
	}

	/** O GLES20 do Robolectric, anotando o filtro de reducao de cada textura e as mipmaps geradas. */
	@Implements(GLES20.class)
	public static class GlAnotado extends ShadowGLES20 {
		/**
		 * The shadow methods are static, so the record is static too; the check therefore accepts
		 * repeated pairs.
		 */
		static List<String> chamadas = new CopyOnWriteArrayList<String>();

		@Implementation
		protected static void glTexParameterf(int alvo, int nome, float valor) {
			// Only the minification filter is recorded: "min mipmap" for trilinear filtering, and
			// the raw float for any other value.
			if (nome == GLES20.GL_TEXTURE_MIN_FILTER)
				chamadas.add(valor == GLES20.GL_LINEAR_MIPMAP_LINEAR ? "min mipmap" : "min " + valor);
		}

		@Implementation
		protected static void glGenerateMipmap(int alvo) {
			chamadas.add("mipmaps");
		}
	}

	@Test
	@Config(shadows = GlAnotado.class)
	public void texturaComFiltroDeMipmapGeraAsMipmaps() throws Exception {
		// uma textura nova (o Index das texturas fica de um teste para o outro), como as do servidor
		SpriteVivo.loadBitmap(null, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), "textura_nova");
		ap.quadros(1);
		String s = GlAnotado.chamadas.toString();
		// Every trilinear minification filter must be followed by mipmap generation, at least
		// once.
		assertTrue(s, s.matches("\\[min mipmap, mipmaps(, min mipmap, mipmaps)*\\]"));
	}

	@Test
	public void gatilhosDeEventoESe() throws Exception {
		// The attribute is set before the screen loads, so both the quando and the se conditions
		// start false.
		Atributos.atributo("porta_motor", "fechada");
		ap.view.carregar("eventos");
		List<SpriteVivo> ev = ap.tela("eventos").obterSpritesVivosNome("ev");
		assertEquals("imediato", 0.31, ev.get(0).y(), 1e-6);
		assertEquals(0, ev.get(1).y(), 1e-6);
		// An event with no trigger fires on the next frame, not at load.
		assertEquals("sem gatilho: so no proximo quadro", 0, ev.get(2).y(), 1e-6);
		assertEquals("se falso para o resto", 0, ev.get(4).y(), 1e-6);
		ap.quadros(1);
		assertEquals(0.33, ev.get(2).y(), 1e-6);
		// 26 frames is about 0.43 s, still under the 500 ms timer; 35 frames is about 0.58 s.
		ap.quadros(25);
		assertEquals("temporizador antes dos 500 ms", 0, ev.get(1).y(), 1e-6);
		ap.quadros(9);
		assertEquals(0.32, ev.get(1).y(), 1e-6);
		// A value other than aberta does not fire quando; aberta fires it at once, without waiting
		// for a frame.
		Atributos.atributo("porta_motor", "emperrada");
		assertEquals(0, ev.get(3).y(), 1e-6);
		Atributos.atributo("porta_motor", "aberta");
		assertEquals("quando", 0.34, ev.get(3).y(), 1e-6);
		// se is checked when a sprite is added, so a new sprite sees the condition true while the
		// first one stays where it was.
		SpriteVivo outro = ap.tela("eventos").adicionarSprite("ev", "sprite/ev(evento:se_aberta)");
		assertEquals("se verdadeiro segue", 0.35, outro.y(), 1e-6);
		assertEquals(0, ev.get(4).y(), 1e-6);
	}

	@Test
	public void efeitoDaReserva() throws Exception {
		ap.view.carregar("efeitos");
		TelaViva t = ap.tela("efeitos");
		// An unknown sprite name gives null.
		assertNull(t.efeito("nada", "rodar"));
		// The third fx gets a transparency of 0.2 to show that taking it from the reserve resets
		// it to 1.
		t.obterSpritesVivosNome("fx").get(2).transparencia.definirValor(0.2);
		SpriteVivo a = t.efeito("fx", "rodar");
		SpriteVivo b = t.efeito("fx", "rodar");
		assertNotSame(a, b);
		assertTrue(a.habilitado() && b.habilitado());
		SpriteVivo c = t.efeito("fx", "rodar");
		// With three fx and a and b distinct, c must be the third, the disabled one.
		assertTrue("um desligado antes do mais antigo", c != a && c != b && c.habilitado());
		assertEquals(1, c.transparencia.valor(), 1e-6);
		// When all are enabled, the reserve hands out the one taken longest ago: a first, then b.
		assertSame("todos ligados: o tomado ha mais tempo", a, t.efeito("fx", "rodar"));
		assertSame(b, t.efeito("fx", "rodar"));
		// Two animation cells at 8/s last 0.25 s, or 15 frames, so c is still enabled after 12
		// frames and every fx is disabled after 16.
		ap.quadros(12);
		assertTrue("a animacao (2 quadros a 8/s) ainda roda", c.habilitado());
		ap.quadros(4);
		for (SpriteVivo s : t.obterSpritesVivosNome("fx"))
			assertFalse("desligado no fim da animacao", s.habilitado());
	}
}
