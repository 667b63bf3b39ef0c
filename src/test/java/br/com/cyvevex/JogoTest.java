/*
 * Drives the real game activity under Robolectric the way a player would, through the Aparelho
 * helper: it advances frames, taps at game coordinates and waits on conditions, then checks loaded
 * screen names, sprite texts, dialogs, toasts, started intents and process death. The static
 * helpers aoMenu, escolherFase and comecar have to run in that order to reach a running stage, and
 * other tests can reuse escolherFase and virar. balance writes an edited copy of the stub balance
 * file and points the stubs.dados property at it before the device is switched on. desligar shuts
 * the device down after each test and clears that property, so the next test gets the stock data.
 */
package br.com.cyvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jbox2d.common.Vec2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import br.com.cyvevex.alrabex.CompositoVivo;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.alrabex.rodando.ExpView;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;
import br.com.cyvevex.metricas.Medidor;
import br.com.cyvevex.servicos.ServicoBluePixel;

/**
 * Os trabalhos do jogo pela atividade real, como um usuario: abertura e menu, escolha da fase,
 * a fase rodando, tempo esgotado, os botoes do menu, o relatorio de quadros, a ExpView e o dialogo
 * de entrada.
 */
@RunWith(RobolectricTestRunner.class)
public class JogoTest {

	/**
	 * Each test creates this itself with Aparelho.ligar, and it stays null if the test fails
	 * before that call.
	 */
	Aparelho ap;

	@After
	public void desligar() {
		// The null check keeps teardown from throwing a NullPointerException that would hide the
		// test's own failure.
		if (ap != null)
			ap.desligar();
		// Clearing the property stops one test's balance edits from reaching the tests that
		// follow.
		System.clearProperty("stubs.dados");
	}

	/** Da abertura ao menu (o logo fica 2,5 s). */
	static void aoMenu(Aparelho ap) throws Exception {
		// The clock tests show 60 frames per second, so 160 frames is about 2.67 s, just past the
		// 2.5 s the logo stays up.
		ap.quadros(160);
		ap.acalmar();
	}

	/** Play, o item da fase no dialogo e OK. */
	public static void escolherFase(Aparelho ap, int item) throws Exception {
		// (0, -0.15) is where the menu's Play button sits in game coordinates.
		ap.tocarEm(0, -0.15);
		ap.esperar("dialogo das fases", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The stage list is the first ListView inside the dialog's decor view.
		ListView l = Aparelho.achar(d.getWindow().getDecorView(), ListView.class).get(0);
		// performItemClick needs a row view, so the adapter builds one for the item; the position
		// and the id are both the item index.
		l.performItemClick(l.getAdapter().getView(item, null, l), item, item);
		// OK only acts once an item is selected; escolhaDaFaseMostraTituloEObjetivos shows that OK
		// with nothing chosen does nothing.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ap.acalmar();
		// stage_vai holds the Go button that comecar taps, so the helper returns only after it is
		// loaded.
		ap.esperar("stage_vai", 10000, () -> ap.tela("stage_vai") != null);
	}

	/** Go: a fase comeca. */
	static void comecar(Aparelho ap) throws Exception {
		// (0, -0.35) is the position of botao_vai on stage_vai.
		ap.tocarEm(0, -0.35);
		ap.acalmar();
	}

	/** Gira o barco (as partes soldadas juntas, em torno da primeira), como uma onda. */
	public static void virar(CompositoVivo barco, float angulo) {
		// The centre is cloned because in JBox2D getPosition returns the body's own vector, which
		// setTransform on the first part would move while the loop is still running.
		Vec2 centro = barco.sprites.get(0).corpo.getPosition().clone();
		float cos = (float) Math.cos(angulo), sen = (float) Math.sin(angulo);
		for (SpriteVivo parte : barco.sprites) {
			// sub returns a new vector: the part's offset from the pivot.
			Vec2 d = parte.corpo.getPosition().sub(centro);
			// Standard 2D rotation (x cos − y sin, x sin + y cos), and each body's own angle grows
			// by the same amount, so the parts keep their pose relative to each other. For
			// example, a part at offset (1, 0) turned by π/2 ends at (0, 1), a quarter turn
			// further round.
			parte.corpo.setTransform(centro.add(new Vec2(d.x * cos - d.y * sen, d.x * sen + d.y * cos)), parte.corpo.getAngle() + angulo);
		}
	}

	static String texto(TelaViva t, String sprite) {
		return t.obterSpriteVivoNome(sprite).texto();
	}

	@Test
	public void aberturaLevaAoMenu() throws Exception {
		// Right after ligar, only the opening screen is loaded.
		ap = Aparelho.ligar();
		assertEquals("[abertura]", nomes());
		assertNotNull(ap.tela("abertura").obterSpriteVivoNome("logo"));
		// 120 frames is 2 s at 60 frames per second, so the logo must still be showing.
		ap.quadros(120);
		ap.acalmar();
		assertEquals("ainda no logo aos 2 s", "[abertura]", nomes());
		// Together with the first 120, this gives 280 frames, about 4.7 s.
		aoMenu(ap);
		assertEquals("[tela, play]", nomes());
		// The second sprite named texto on the play screen carries the button label.
		assertEquals("Play", ap.tela("play").obterSpritesVivosNome("texto").get(1).texto());
	}

	/**
	 * Joins the names of the loaded screens in list order into "[a, b]", so an assertion checks
	 * the whole set of screens and their order.
	 */
	String nomes() {
		StringBuilder sb = new StringBuilder();
		for (TelaViva t : ap.view.telas.telas)
			sb.append(sb.length() > 0 ? ", " : "").append(t.tela.nome);
		return "[" + sb + "]";
	}

	/** O substituto do servidor com o balance do jogo, trocados os textos (de, para, de, para...). */
	static void balance(String... trocas) throws Exception {
		Path dados = Files.createTempDirectory("dados");
		// The path is relative to the working directory, so the test has to run from the directory
		// that holds stubs.
		String b = new String(Files.readAllBytes(Paths.get("stubs/dados/balance.json")), "UTF-8");
		// The arguments are read as pairs of literal replacements, and each one replaces every
		// occurrence; an odd count runs past the end of the array on its last pair.
		for (int i = 0; i < trocas.length; i += 2)
			b = b.replace(trocas[i], trocas[i + 1]);
		Files.write(dados.resolve("balance.json"), b.getBytes("UTF-8"));
		// Tests call this before Aparelho.ligar, and desligar clears the property afterwards.
		System.setProperty("stubs.dados", dados.toString());
	}

	@Test
	public void escolhaDaFaseMostraTituloEObjetivos() throws Exception {
		// o numero de fases e os textos vem do servidor; um caractere acima de 255 (o travessao)
		// cai na celula 0 ('a')
		balance("\"level_count\", \"valor\": \"3\"", "\"level_count\", \"valor\": \"2\"", "Stage 2 - The", "Stage 2 \u2013 The");
		ap = Aparelho.ligar();
		aoMenu(ap);
		ap.tocarEm(0, -0.15);
		ap.acalmar();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Choose the stage!!!", shadowOf(d).getMessage());
		ListView l = Aparelho.achar(d.getWindow().getDecorView(), ListView.class).get(0);
		// Two entries, because level_count was edited from 3 to 2.
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("Stage 2", l.getAdapter().getItem(1));
		// OK sem escolher nada nao faz nada
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ap.acalmar();
		assertNull(ap.tela("stage_intro"));
		escolherFase(ap, 1);
		TelaViva intro = ap.tela("stage_intro");
		// The en dash written into the title shows as 'a', as the comment above the balance call
		// says.
		assertEquals("Stage 2 a The Fleet", texto(intro, "texto_stage"));
		// The goal lines are the third and fifth texto_goal sprites.
		assertEquals("Eat 6 whalers", intro.obterSpritesVivosNome("texto_goal").get(2).texto());
		assertEquals("Extra: 4 whalers, 30s left", intro.obterSpritesVivosNome("texto_goal").get(4).texto());
		assertNotNull(ap.tela("stage_vai").obterSpriteVivoNome("botao_vai"));
		// Choosing a stage unloads the menu's play screen.
		assertNull(ap.tela("play"));
	}

	@Test
	public void faseRodaComControleMordidaERelogio() throws Exception {
		ap = Aparelho.ligar();
		aoMenu(ap);
		escolherFase(ap, 0);
		comecar(ap);
		assertNull(ap.tela("stage_intro"));
		assertNull(ap.tela("stage_vai"));
		TelaViva st = ap.tela("stage_status");
		// One frame lets the status screen write the clock before it is read.
		ap.quadros(1);
		assertEquals("1:00", texto(st, "num_time"));
		// The clock rounds seconds up: 61 frames is about 1.017 s, which leaves 58.98 s, shown as
		// 0:59.
		ap.quadros(60);
		assertEquals("0:59", texto(st, "num_time"));
		TelaViva mar = ap.tela("tela");
		// wh8 is the sprite followed as the head, and wh0 and wh1 are the two parts whose
		// rotations the bite check compares.
		SpriteVivo cabeca = mar.obterSpriteVivoNome("wh8"), w0 = mar.obterSpriteVivoNome("wh0"), w1 = mar.obterSpriteVivoNome("wh1");
		double x0 = cabeca.x(), y0 = cabeca.y();
		ap.quadros(30);
		assertEquals("parada sem controle", x0, cabeca.x(), 0.02);
		// mordida: as duas partes da boca giram em sentidos opostos
		double r0 = w0.srz.valor(), r1 = w1.srz.valor();
		// A tap away from the control pin, at (0.65, -0.3), triggers the bite. One frame later,
		// the rotation values must have moved more than 10 apart in opposite directions, with
		// angular velocities of opposite sign.
		ap.tocarEm(0.65, -0.3);
		ap.quadros(1);
		assertTrue("wh0 " + r0 + " -> " + w0.srz.valor(), w0.srz.valor() < r0 - 10 && w0.corpo.getAngularVelocity() < -1);
		assertTrue("wh1 " + r1 + " -> " + w1.srz.valor(), w1.srz.valor() > r1 + 10 && w1.corpo.getAngularVelocity() > 1);
		ap.quadros(5);
		// arrasto a partir do pino: o pino segue o dedo e o kraken nada para la
		SpriteVivo pino = st.obterSpriteVivoNome("controle_pino");
		// The drag starts exactly on the pin, converted to pixels with Aparelho.px and
		// Aparelho.py.
		ap.tocar(MotionEvent.ACTION_DOWN, Aparelho.px(pino.x()), Aparelho.py(pino.y()));
		for (int i = 1; i <= 30; i++) {
			// Each move goes 4 px right and 2 px up from the pin's current position, so the pin
			// advances by one step per frame.
			ap.tocar(MotionEvent.ACTION_MOVE, Aparelho.px(pino.x()) + 4, Aparelho.py(pino.y()) - 2);
			ap.quadros(1);
		}
		// Worked numbers: from rest at (-0.64, -0.25), 30 steps of 4 px move x by
		// 120·fatorgx/1280, and 30 steps of 2 px move y by 60/720 ≈ 0.083, to about -0.167.
		assertEquals(-0.64 + 30 * 4 * Medidas.fatorgx / 1280, pino.x(), 0.01);
		assertEquals(-0.25 + 30 * 2 / 720.0, pino.y(), 0.01);
		ap.tocar(MotionEvent.ACTION_UP, Aparelho.px(pino.x()), Aparelho.py(pino.y()));
		assertEquals("o pino volta", -0.64, pino.x(), 0.01);
		// The head must move right by more than 0.05 and upward from where it rested.
		assertTrue("kraken foi para a direita e para cima: " + cabeca.x() + "," + cabeca.y(), cabeca.x() > x0 + 0.05 && cabeca.y() > y0);
		ap.quadros(60);
		// 187 frames in all is about 3.12 s, which leaves 56.88 s; rounded up, that shows 0:57.
		assertEquals("0:57", texto(st, "num_time"));
	}

	@Test
	public void tempoEsgotadoRepeteOuVoltaAoMenu() throws Exception {
		// o substituto do servidor com a fase 1 de 2 s
		balance("\"fase1_tempo\", \"valor\": \"60\"", "\"fase1_tempo\", \"valor\": \"2\"");
		ap = Aparelho.ligar();
		aoMenu(ap);
		escolherFase(ap, 0);
		comecar(ap);
		TelaViva st = ap.tela("stage_status");
		// Tilting the first boat by 0.6 rad is enough to count as one sunk boat within 30 frames.
		virar(ap.tela("tela").obterCompositosVivosNome("boat").get(0), 0.6f);
		ap.quadros(30);
		assertEquals("um barco afundado", "1", texto(st, "num_goal"));
		// 110 frames is about 1.83 s, which leaves 0.17 s; rounded up, that shows 0:01 and no
		// time-over screen yet.
		ap.quadros(80);
		ap.acalmar();
		assertNull("ainda ha tempo", ap.tela("timeover"));
		assertEquals("0:01", texto(ap.tela("stage_status"), "num_time"));
		// 185 frames is about 3.08 s, past the 2 s limit.
		ap.quadros(75);
		ap.acalmar();
		assertNotNull(ap.tela("timeover"));
		assertEquals("0:00", texto(ap.tela("stage_status"), "num_time"));
		// Retry: a fase recomeca com uma tela nova e o relogio cheio
		TelaViva mar = ap.tela("tela");
		// (-0.3, -0.2) is the Retry button on the time-over screen.
		ap.tocarEm(-0.3, -0.2);
		ap.acalmar();
		assertNull(ap.tela("timeover"));
		// Retry loads a new sea screen object, not the old one reset.
		assertNotSame(mar, ap.tela("tela"));
		assertNotNull(ap.tela("tela").obterCompositoVivoNome("whale"));
		ap.quadros(1);
		// After one frame, 1.98 s remain, which rounds up to 0:02.
		assertEquals("0:02", texto(ap.tela("stage_status"), "num_time"));
		assertEquals("a nova tentativa comeca sem mortos", "0", texto(ap.tela("stage_status"), "num_goal"));
		ap.quadros(185);
		ap.acalmar();
		assertNotNull(ap.tela("timeover"));
		// Menu
		ap.tocarEm(0.3, -0.2);
		ap.acalmar();
		assertNull(ap.tela("timeover"));
		assertNull(ap.tela("stage_status"));
		assertNotNull(ap.tela("play"));
	}

	/**
	 * Sends a menu key press and release to the activity, then idles the main looper so the menu
	 * dialog shows. The button is looked up by its id resource name in the app package, and a
	 * click must close the dialog.
	 */
	void menu(String botao) throws Exception {
		ap.atividade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ap.atividade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ap.looper.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(ap.atividade.getResources().getIdentifier(botao, "id", ap.atividade.getPackageName())).performClick();
		assertFalse(d.isShowing());
		ap.acalmar();
	}

	@Test
	public void botoesDoMenu() throws Exception {
		ap = Aparelho.ligar();
		menu("debug");
		// The debug toast starts with the game's line and reports one screen, the opening screen
		// with two sprites.
		String debug = ShadowToast.getTextOfLatestToast();
		assertTrue(debug, debug.startsWith("jogo: KA\n") && debug.contains("Telas: 1") && debug.contains("Tela abertura Sprites: 2"));
		// as informacoes do jogo tambem abrem o pedido de fase de depuracao: "a" desiste
		ap.esperar("pedido de fase", 10000, () -> acharDialogo("Carregar fase") != null);
		// Typing "a" and pressing OK closes this load-stage prompt without loading anything.
		AlertDialog fase = acharDialogo("Carregar fase");
		Aparelho.achar(fase.getWindow().getDecorView(), EditText.class).get(0).setText("a");
		fase.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ap.acalmar();

		menu("share");
		// Share opens a chooser that wraps an ACTION_SEND intent carrying the store link as
		// EXTRA_TEXT.
		Intent i = shadowOf(ap.atividade).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent envio = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.brirorel.kraken.attack.free", envio.getStringExtra(Intent.EXTRA_TEXT));

		menu("ads");
		i = shadowOf(ap.atividade).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString(), i.getDataString().startsWith("https://www.studio.example/"));

		// The survey button needs the surveys already fetched, so the test waits until the service
		// info reports one.
		ap.esperar("pesquisas carregadas", 10000, () -> ServicoBluePixel.info().contains("surveys: 1 "));
		menu("survey");
		ap.esperar("pesquisa", 10000, () -> acharDialogo("Do you like Kraken Attack?") != null);
		AlertDialog p = acharDialogo("Do you like Kraken Attack?");
		// Picking item 1 makes the answer go to the stub server as the key and the chosen option.
		p.getListView().performItemClick(null, 1, 1);
		ap.esperar("resposta no servidor", 10000, () -> ap.servidor.recebidos("survey").size() == 1);
		assertTrue(ap.servidor.recebidos("survey").get(0), ap.servidor.recebidos("survey").get(0).contains("chave:gosto1;op:sim"));
		ap.esperar("agradecimento", 10000, () -> "Thanks for your answer!".equals(ShadowToast.getTextOfLatestToast()));

		menu("highscores");
		ap.esperar("dialogo de highscores", 10000, () -> acharDialogo("Highscores") != null);
		WebView web = Aparelho.achar(acharDialogo("Highscores").getWindow().getDecorView(), WebView.class).get(0);
		String url = shadowOf(web).getLastLoadedUrl();
		// The highscores page is loaded with the release game id and descending order in its
		// query.
		assertTrue(url, url.contains("jogo=KA_Release_") && url.contains("ordem=desc"));

		// The pid is read first so ShadowProcess.wasKilled can check this same process after each
		// answer.
		int pid = Process.myPid();
		menu("exit");
		AlertDialog sair = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(sair).getMessage());
		// The negative button keeps the process alive; only the positive button kills it.
		sair.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ap.looper.idle();
		assertFalse(ShadowProcess.wasKilled(pid));
		menu("exit");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ap.looper.idle();
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	/**
	 * Looks for a showing AlertDialog among the shown dialogs whose title matches exactly.
	 * String.valueOf turns a null title into "null", so such a dialog never matches. It returns
	 * null when none is found, which lets it serve as a wait condition.
	 */
	static AlertDialog acharDialogo(String titulo) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && titulo.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void relatorioDeQuadros() throws Exception {
		ap = Aparelho.ligar();
		// Ten frames give the meter drawFrame and procQuadro entries to report.
		ap.quadros(10);
		Medidor.exibirRelatorio();
		ap.looper.idle();
		String r = ShadowToast.getTextOfLatestToast();
		assertTrue(r, r.contains("[drawFrame ") && r.contains("[procQuadro "));
	}

	@Test
	public void expViewFechaOJogo() throws Exception {
		ap = Aparelho.ligar();
		// Any touch-down on the ExpView ends the process.
		ExpView ev = new ExpView(ap.atividade);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// obtain takes the down time, event time, action, x, y and meta state.
		ev.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void dialogoDeEntrada() throws Exception {
		ap = Aparelho.ligar();
		// Two rounds: a non-null answer presses the positive button, and null presses the negative
		// one after the same text was typed.
		for (String resposta : new String[] { "Ana", null }) {
			// lerEntrada returns only once the dialog is answered, so it runs on its own thread
			// inside a FutureTask while the test thread finds and clicks the dialog.
			FutureTask<String> lido = new FutureTask<String>(() -> Ambiente.lerEntrada("Nome", "Quem?"));
			new Thread(lido).start();
			ap.esperar("dialogo", 10000, () -> acharDialogo("Nome") != null);
			AlertDialog d = acharDialogo("Nome");
			assertEquals("Quem?", shadowOf(d).getMessage());
			Aparelho.achar(d.getWindow().getDecorView(), EditText.class).get(0).setText("Ana");
			d.getButton(resposta != null ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			ap.esperar("resposta", 10000, () -> lido.isDone());
			// Cancelling gives an empty string even though text was typed.
			assertEquals(resposta != null ? "Ana" : "", lido.get(1, TimeUnit.SECONDS));
		}
	}
}
