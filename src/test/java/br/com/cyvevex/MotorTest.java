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
 * dos gatilhos de evento e do se, e da reserva de efeitos.
 */
@RunWith(RobolectricTestRunner.class)
public class MotorTest {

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
		List<String> chamadas = new CopyOnWriteArrayList<String>();

		@Override
		public void interceptarInicioDeContadorDeTempo(CorteVivo c) {
			chamadas.add("corte " + c.corte.nome);
		}

		@Override
		public void toque(float x, float y) {
			chamadas.add(String.format(Locale.US, "toque %.2f %.2f", x, y));
		}

		@Override
		public void finalizaArraste(float xc, float yc, float xa, float ya) {
			chamadas.add(String.format(Locale.US, "arraste %.2f %.2f %.2f %.2f", xc, yc, xa, ya));
		}
	}

	Aparelho ap;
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

		ap.tocarEm(0.2, 0.1);
		assertEquals(0.5, alvo.x(), 1e-6);
		assertEquals("[]", jogo.chamadas.toString());

		int maximo = 0;
		for (int i = 0; i < 21; i++) {
			ap.quadros(1);
			ap.acalmar();
			maximo = Math.max(maximo, quantos(palco, "gota"));
		}
		// 0,35 s: 10 por segundo ate o maximo de 3; a animacao (4 quadros/s) no segundo passo
		assertEquals(3, quantos(palco, "gota"));
		assertEquals(2, giro.quadro());
		assertEquals("[]", jogo.chamadas.toString());
		ap.quadros(15);
		assertEquals("[corte c1]", jogo.chamadas.toString());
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
		ap.quadros(30);
		assertEquals("[corte c1, corte c2]", jogo.chamadas.toString());
	}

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
		arrastar(-0.6, -0.3, -0.55, -0.26);
		assertEquals("movimento curto ainda e toque", "[toque -0.60 -0.30, arraste -0.60 -0.30 -0.55 -0.26]", jogo.chamadas.toString());
		jogo.chamadas.clear();
		arrastar(-0.6, -0.3, -0.45, -0.3);
		assertEquals("[arraste -0.60 -0.30 -0.45 -0.30]", jogo.chamadas.toString());
		jogo.chamadas.clear();
		arrastar(0.2, 0.1, 0.35, 0.1);
		assertEquals("arrastar sobre o sprite nao o toca", 0.2, palco.obterSpriteVivoNome("alvo").x(), 1e-6);
		jogo.chamadas.clear();
		// o toque num sprite com evento de toque fica com ele
		ap.tocarEm(0.2, 0.1);
		assertEquals(0.5, palco.obterSpriteVivoNome("alvo").x(), 1e-6);
		assertEquals("[]", jogo.chamadas.toString());
	}

	@Test
	public void gatilhosDeEventoESe() throws Exception {
		Atributos.atributo("porta_motor", "fechada");
		ap.view.carregar("eventos");
		List<SpriteVivo> ev = ap.tela("eventos").obterSpritesVivosNome("ev");
		assertEquals("imediato", 0.31, ev.get(0).y(), 1e-6);
		assertEquals(0, ev.get(1).y(), 1e-6);
		assertEquals("sem gatilho: so no proximo quadro", 0, ev.get(2).y(), 1e-6);
		assertEquals("se falso para o resto", 0, ev.get(4).y(), 1e-6);
		ap.quadros(1);
		assertEquals(0.33, ev.get(2).y(), 1e-6);
		ap.quadros(25);
		assertEquals("temporizador antes dos 500 ms", 0, ev.get(1).y(), 1e-6);
		ap.quadros(9);
		assertEquals(0.32, ev.get(1).y(), 1e-6);
		Atributos.atributo("porta_motor", "emperrada");
		assertEquals(0, ev.get(3).y(), 1e-6);
		Atributos.atributo("porta_motor", "aberta");
		assertEquals("quando", 0.34, ev.get(3).y(), 1e-6);
		SpriteVivo outro = ap.tela("eventos").adicionarSprite("ev", "sprite/ev(evento:se_aberta)");
		assertEquals("se verdadeiro segue", 0.35, outro.y(), 1e-6);
		assertEquals(0, ev.get(4).y(), 1e-6);
	}

	@Test
	public void efeitoDaReserva() throws Exception {
		ap.view.carregar("efeitos");
		TelaViva t = ap.tela("efeitos");
		assertNull(t.efeito("nada", "rodar"));
		t.obterSpritesVivosNome("fx").get(2).transparencia.definirValor(0.2);
		SpriteVivo a = t.efeito("fx", "rodar");
		SpriteVivo b = t.efeito("fx", "rodar");
		assertNotSame(a, b);
		assertTrue(a.habilitado() && b.habilitado());
		SpriteVivo c = t.efeito("fx", "rodar");
		assertTrue("um desligado antes do mais antigo", c != a && c != b && c.habilitado());
		assertEquals(1, c.transparencia.valor(), 1e-6);
		assertSame("todos ligados: o tomado ha mais tempo", a, t.efeito("fx", "rodar"));
		assertSame(b, t.efeito("fx", "rodar"));
		ap.quadros(12);
		assertTrue("a animacao (2 quadros a 8/s) ainda roda", c.habilitado());
		ap.quadros(4);
		for (SpriteVivo s : t.obterSpritesVivosNome("fx"))
			assertFalse("desligado no fim da animacao", s.habilitado());
	}
}
