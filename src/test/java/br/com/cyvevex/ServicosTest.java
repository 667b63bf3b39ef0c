/*
 * Checks the services that run beside the game: the boot broadcast starting LeechService, an
 * [exec] script that shows a message and vibrates, balance values read from the stub server or
 * falling back to defaults, and highscores fetched from the server. The tests share static state
 * in ServicoBluePixel and BPGL4Com: zerarBalance clears the cached balance through reflection.
 * semBusca and buscando look for live Highscores.buscar threads by scanning stack traces, so a
 * test can wait for earlier fetches to end before it compares registro.
 */
package br.com.cyvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.sun.net.httpserver.HttpServer;

import br.com.cyvevex.alrabex.leech.LeechService;
import br.com.cyvevex.alrabex.scripita.Scripta;
import br.com.cyvevex.bpgl4com.BPGL4Com;
import br.com.cyvevex.highscores.Highscores;
import br.com.cyvevex.highscores.RegistroDeHighscores;
import br.com.cyvevex.servicos.ServicoBluePixel;

/**
 * Os servicos ao lado do jogo: o boot que inicia o servico, um script [exec], o balance e os
 * highscores vindos do servidor (o substituto em 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicosTest {

	Aparelho ap;

	@After
	public void desligar() {
		if (ap != null)
			ap.desligar();
	}

	@Test
	public void bootIniciaOServico() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		// Idling the main looper lets the receiver run before the started service is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent servico = shadowOf(app).getNextStartedService();
		assertNotNull("o receptor do boot nao iniciou servico", servico);
		assertEquals(LeechService.class.getName(), servico.getComponent().getClassName());
		// o Android o cria pelo construtor sem argumentos
		org.robolectric.Robolectric.buildService(LeechService.class, servico).create().startCommand(0, 1);
	}

	@Test
	public void scriptExecMostraEVibra() throws Exception {
		ap = Aparelho.ligar();
		// The script has two exec entries, yet the assertions expect a single toast, "Ola", and a
		// 300 ms vibration.
		new Scripta("[exec]\naviso=mensagem:Ola;vibrar:300\noutro=mensagem:Nao").rodar();
		ap.looper.idle();
		assertEquals("Ola", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		Vibrator v = (Vibrator) ap.atividade.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(v).isVibrating());
		assertEquals(300, shadowOf(v).getMilliseconds());
	}

	static void zerarBalance() throws Exception {
		// Setting the static balance field to null makes the next load fetch it again.
		Field f = ServicoBluePixel.class.getDeclaredField("balance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void balanceDoServidorOuPadrao() throws Exception {
		zerarBalance();
		ap = Aparelho.ligar();
		// The wait ends once a key returns something other than the default, meaning the balance
		// has arrived.
		ap.esperar("balance", 10000, () -> !ServicoBluePixel.selecionarBalance("fase1_texto_titulo", "?").equals("?"));
		assertEquals("Stage 1 - Calm Waters", ServicoBluePixel.selecionarBalance("fase1_texto_titulo", "Stage X - Title"));
		// The server's 75 wins over the default 60.
		assertEquals(75, ServicoBluePixel.selecionarBalanceInt("fase2_tempo", "60"));
		assertEquals(1.0f, ServicoBluePixel.selecionarBalanceFloat("kraken_pw", "3.5"), 0);
		// servidor fora do ar: o que o jogo carrega ao abrir fica nos padroes
		ap.desligar();
		zerarBalance();
		AtomicInteger avisos = new AtomicInteger();
		ServicoBluePixel.carregar(avisos::incrementAndGet);
		ap.esperar("aviso de balance", 10000, () -> avisos.get() == 1);
		assertEquals("Stage X - Title", ServicoBluePixel.selecionarBalance("fase1_texto_titulo", "Stage X - Title"));
		assertEquals(60, ServicoBluePixel.selecionarBalanceInt("fase2_tempo", "60"));
		assertEquals(3.5f, ServicoBluePixel.selecionarBalanceFloat("kraken_pw", "3.5"), 0);
		ap = null;
	}

	static boolean semBusca() {
		try {
			// Wraps the checked exception so the check can be used as a wait condition.
			return !buscando();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Alguma thread de Highscores.buscar viva? */
	static boolean buscando() throws Exception {
		// Looks for any thread with a stack frame in an inner class of Highscores whose enclosing
		// method is buscar; getEnclosingMethod returns null for classes not declared inside a
		// method.
		for (StackTraceElement[] pilha : Thread.getAllStackTraces().values())
			for (StackTraceElement s : pilha)
				if (s.getClassName().startsWith(Highscores.class.getName() + "$")) {
					Method m = Class.forName(s.getClassName()).getEnclosingMethod();
					if (m != null && m.getName().equals("buscar"))
						return true;
				}
		return false;
	}

	@Test
	public void highscoresBuscadosDoServidor() throws Exception {
		ap = Aparelho.ligar();
		Highscores h = Highscores.obterInstancia();
		ap.esperar("buscas anteriores", 15000, ServicosTest::semBusca);
		String ident = Estatisticas.identHighscores();
		BPGL4Com.enviaServidor("highscores", "valor:70;jogo:" + ident + ";dificuldade:0;user_name:Bia;pais:br");
		BPGL4Com.enviaServidor("highscores", "valor:90;jogo:" + ident + ";dificuldade:0;user_name:Caio;pais:pt");
		RegistroDeHighscores antes = h.registro;
		h.buscar();
		// A successful fetch replaces registro with a new object, so a change of reference signals
		// that it has finished.
		ap.esperar("highscores", 15000, () -> h.registro != antes);
		assertEquals("Caio", h.registro.obterHighscore(0, 0, 2).jogador);
		assertEquals(70, h.registro.obterHighscore(0, 1, 0).valor);
		assertEquals("br", h.registro.obterHighscore(0, 1, 0).pais);

		// uma resposta ruim (sem "200;", ou com blocos a menos) deixa registro como estava
		ap.esperar("buscas anteriores", 15000, ServicosTest::semBusca);
		RegistroDeHighscores bom = h.registro;
		AtomicInteger pedidos = new AtomicInteger();
		// Port 0 picks a free port. The first reply reports status 500, and the second reports 200
		// but with too few blocks.
		HttpServer ruim = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ruim.createContext("/", t -> {
			byte[] r = (pedidos.incrementAndGet() == 1 ? "500;erro" : "200;BR|x=1/BR|y=2").getBytes(StandardCharsets.UTF_8);
			t.sendResponseHeaders(200, r.length);
			t.getResponseBody().write(r);
			t.close();
		});
		ruim.start();
		try {
			BPGL4Com.servidor = "http://127.0.0.1:" + ruim.getAddress().getPort() + "/";
			for (int i = 1; i <= 2; i++) {
				int n = i;
				h.buscar();
				// Waiting for the request to arrive and then for the fetch thread to end ensures
				// registro is checked only after the response was handled.
				ap.esperar("pedido " + n, 15000, () -> pedidos.get() == n);
				ap.esperar("fim da busca " + n, 15000, ServicosTest::semBusca);
				assertSame(bom, h.registro);
			}
		} finally {
			ruim.stop(0);
		}
	}
}
