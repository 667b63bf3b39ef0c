package br.com.cyvevex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4com.BPGL4Com;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;
import br.com.cyvevex.stubs.ServidorBluePixel;

import com.brirorel.kraken.attack.free.KrakenAttack;

/**
 * O aparelho sob o Robolectric, usado pelo lancador Iniciar e pelos testes: o servidor substituto
 * em 127.0.0.1, GL ES 2, a atividade do jogo, e o JogoRenderer da mesma view dirigido com um GL10
 * que nao faz nada (superficie 1280x720, um quadro a cada 1/60 s), toques e espera pelas threads.
 */
public class Aparelho {

	public static final int LARGURA = 1280, ALTURA = 720;

	public ServidorBluePixel servidor;
	public KrakenAttack atividade;
	public JogoView view;
	public JogoView.JogoRenderer renderer;
	public GL10 gl;
	public ShadowLooper looper = shadowOf(Looper.getMainLooper());
	public long quadro, baixou;

	public static Aparelho ligar() throws Exception {
		Aparelho a = new Aparelho();
		a.servidor = ServidorBluePixel.iniciar(0);
		BPGL4Com.servidor = a.servidor.endereco();
		Context app = RuntimeEnvironment.getApplication();
		ConfigurationInfo ci = new ConfigurationInfo();
		ci.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
		// sem decodificar os .ogg: todo som "dura" 10 min (o laco de um som curto enche a fila do Robolectric)
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		a.atividade = Robolectric.buildActivity(KrakenAttack.class).setup().get();
		a.view = Ambiente.view;
		a.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(p, m, args) -> m.getReturnType() == int.class ? (Object) 0
						: m.getReturnType() == boolean.class ? (Object) false
						: m.getName().equals("toString") ? "GL10" : null);
		a.renderer = a.view.new JogoRenderer(a.atividade, a.view.telas);
		a.renderer.onSurfaceCreated(a.gl, null);
		a.renderer.onSurfaceChanged(a.gl, LARGURA, ALTURA);
		a.acalmar();
		return a;
	}

	public void desligar() {
		servidor.parar();
	}

	public void quadros(int n) {
		for (int i = 0; i < n; i++, quadro++) {
			looper.idleFor(Duration.ofMillis((quadro + 1) * 50 / 3 - quadro * 50 / 3));
			renderer.onDrawFrame(gl);
		}
	}

	public void tocar(int acao, float x, float y) {
		long agora = SystemClock.uptimeMillis();
		if (acao == MotionEvent.ACTION_DOWN)
			baixou = agora;
		MotionEvent e = MotionEvent.obtain(baixou, agora, acao, x, y, 0);
		view.dispatchTouchEvent(e);
		looper.idle();
	}

	/** Pixel de tela do ponto (x, y) do jogo (o inverso da conversao da JogoView). */
	public static float px(double x) {
		return (float) ((x / Medidas.fatorgx + 0.5) * LARGURA);
	}

	public static float py(double y) {
		return (float) ((0.5 - y / Medidas.fatorgy) * ALTURA);
	}

	/** Um toque (baixa e sobe) no ponto (x, y) do jogo. */
	public void tocarEm(double x, double y) {
		tocar(MotionEvent.ACTION_DOWN, px(x), py(y));
		tocar(MotionEvent.ACTION_UP, px(x), py(y));
	}

	public TelaViva tela(String nome) {
		return view.telas.obterTela(nome);
	}

	/** Deixa as threads do jogo trabalharem e a fila principal esvaziar. */
	public void acalmar() throws InterruptedException {
		for (int calmo = 0, i = 0; calmo < 6 && i < 300; i++) {
			Thread.sleep(20);
			boolean parado = looper.isIdle() && !trabalhando();
			looper.idle();
			calmo = parado ? calmo + 1 : 0;
		}
	}

	/** Espera (no maximo ms) a condicao, rodando a fila principal; falha se ela nao vier. */
	public void esperar(String oque, long ms, BooleanSupplier condicao) throws InterruptedException {
		for (long fim = System.currentTimeMillis() + ms; !condicao.getAsBoolean();) {
			if (System.currentTimeMillis() > fim)
				fail("esperando " + oque);
			Thread.sleep(20);
			looper.idle();
		}
	}

	/** Alguma thread do jogo esta rodando (nao esperando)? */
	public static boolean trabalhando() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread() || e.getKey().getState() != Thread.State.RUNNABLE)
				continue;
			for (StackTraceElement s : e.getValue())
				if (s.getClassName().startsWith("br.com.cyvevex") || s.getClassName().startsWith("alrabex"))
					return true;
		}
		return false;
	}

	public static <T extends View> List<T> achar(View v, Class<T> tipo) {
		List<T> r = new ArrayList<T>();
		if (tipo.isInstance(v) && v.isShown())
			r.add(tipo.cast(v));
		if (v instanceof ViewGroup && !(v instanceof ListView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				r.addAll(achar(((ViewGroup) v).getChildAt(i), tipo));
		return r;
	}
}
