import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.JogoView;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4com.BPGL4Com;
import br.com.cyvevex.stubs.ServidorBluePixel;

import com.brirorel.kraken.attack.free.KrakenAttack;

/**
 * Lancador (nao e teste): sobe o jogo no Robolectric, com o servidor substituto em 127.0.0.1,
 * e faz o papel do aparelho: superficie GL 1280x720, um quadro a cada 1/60 s, e os eventos do
 * arquivo da propriedade "entrada". Depois de cada evento escreve o que a pessoa veria.
 * Rodar com: mvn -B -q test -Dtest=Iniciar -Dentrada=src/test/resources/exemplo.eventos
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

	static final int LARGURA = 1280, ALTURA = 720;

	KrakenAttack atividade;
	JogoView view;
	JogoView.JogoRenderer renderer;
	GL10 gl;
	ShadowLooper looper = shadowOf(Looper.getMainLooper());
	long quadro, baixou;
	int toasts;
	Set<String> erros = new HashSet<String>();
	Map<String, String> telas = new HashMap<String, String>();

	@Test
	public void iniciar() throws Exception {
		ServidorBluePixel servidor = ServidorBluePixel.iniciar(0);
		try {
			BPGL4Com.servidor = servidor.endereco();
			Context app = RuntimeEnvironment.getApplication();
			ConfigurationInfo ci = new ConfigurationInfo();
			ci.reqGlEsVersion = 0x20000;
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
			// sem decodificar os .ogg: todo som "dura" 1 s
			ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
			atividade = Robolectric.buildActivity(KrakenAttack.class).setup().get();
			view = Ambiente.view;
			gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
					(p, m, a) -> m.getReturnType() == int.class ? (Object) 0
							: m.getReturnType() == boolean.class ? (Object) false
							: m.getName().equals("toString") ? "GL10" : null);
			renderer = view.new JogoRenderer(atividade, view.telas);
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, LARGURA, ALTURA);
			acalmar();
			mostrar("inicio");
			String arquivo = System.getProperty("entrada", "src/test/resources/exemplo.eventos");
			try (BufferedReader r = new BufferedReader(new FileReader(arquivo))) {
				for (String linha; (linha = r.readLine()) != null;) {
					linha = linha.trim();
					if (linha.isEmpty() || linha.startsWith("#"))
						continue;
					executar(linha.split("\\s+", 2)[0], linha.contains(" ") ? linha.substring(linha.indexOf(' ') + 1) : "");
					acalmar();
					mostrar(linha);
				}
			}
		} finally {
			servidor.parar();
		}
	}

	void executar(String ev, String args) throws Exception {
		String[] a = args.split("\\s+");
		Dialog d = ShadowDialog.getLatestDialog();
		switch (ev) {
		case "quadros":
			quadros(Integer.parseInt(a[0]));
			break;
		case "toque":
			tocar(MotionEvent.ACTION_DOWN, f(a[0]), f(a[1]));
			tocar(MotionEvent.ACTION_UP, f(a[0]), f(a[1]));
			break;
		case "arrastar":
			int n = Integer.parseInt(a[4]);
			tocar(MotionEvent.ACTION_DOWN, f(a[0]), f(a[1]));
			quadros(1);
			for (int i = 1; i <= n; i++) {
				tocar(MotionEvent.ACTION_MOVE, f(a[0]) + (f(a[2]) - f(a[0])) * i / n, f(a[1]) + (f(a[3]) - f(a[1])) * i / n);
				quadros(1);
			}
			tocar(MotionEvent.ACTION_UP, f(a[2]), f(a[3]));
			break;
		case "menu":
			atividade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			atividade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			break;
		case "clicar":
			d.findViewById(atividade.getResources().getIdentifier(a[0], "id", atividade.getPackageName())).performClick();
			break;
		case "escolher":
			ListView l = achar(d.getWindow().getDecorView(), ListView.class).get(0);
			int i = Integer.parseInt(a[0]);
			l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
			break;
		case "botao":
			((AlertDialog) d).getButton(a[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "digitar":
			achar(d.getWindow().getDecorView(), EditText.class).get(0).setText(args);
			break;
		default:
			throw new IllegalArgumentException("evento desconhecido: " + ev);
		}
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	void quadros(int n) {
		for (int i = 0; i < n; i++, quadro++) {
			looper.idleFor(Duration.ofMillis((quadro + 1) * 50 / 3 - quadro * 50 / 3));
			renderer.onDrawFrame(gl);
		}
	}

	void tocar(int acao, float x, float y) {
		long agora = SystemClock.uptimeMillis();
		if (acao == MotionEvent.ACTION_DOWN)
			baixou = agora;
		MotionEvent e = MotionEvent.obtain(baixou, agora, acao, x, y, 0);
		view.dispatchTouchEvent(e);
		looper.idle();
	}

	/** Deixa as threads do jogo trabalharem e a fila principal esvaziar. */
	void acalmar() throws InterruptedException {
		for (int calmo = 0, i = 0; calmo < 6 && i < 300; i++) {
			Thread.sleep(20);
			boolean parado = looper.isIdle() && !trabalhando();
			looper.idle();
			calmo = parado ? calmo + 1 : 0;
		}
	}

	/** Alguma thread do jogo esta rodando (nao esperando)? */
	static boolean trabalhando() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread() || e.getKey().getState() != Thread.State.RUNNABLE)
				continue;
			for (StackTraceElement s : e.getValue())
				if (s.getClassName().startsWith("br.com.cyvevex") || s.getClassName().startsWith("alrabex"))
					return true;
		}
		return false;
	}

	static <T extends View> List<T> achar(View v, Class<T> tipo) {
		List<T> r = new ArrayList<T>();
		if (tipo.isInstance(v) && v.isShown())
			r.add(tipo.cast(v));
		if (v instanceof ViewGroup && !(v instanceof ListView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				r.addAll(achar(((ViewGroup) v).getChildAt(i), tipo));
		return r;
	}

	void mostrar(String evento) {
		StringBuilder sb = new StringBuilder("> " + evento + "  [quadro " + quadro + "]\n");
		synchronized (view.telas) {
			for (TelaViva tv : view.telas.telas) {
				StringBuilder t = new StringBuilder();
				for (SpriteVivo sv : tv.sprites)
					if (sv.habilitado())
						t.append(' ').append(sprite(sv));
				// uma tela igual a da ultima vez nao e repetida
				boolean igual = t.toString().equals(telas.put(tv.tela.nome, t.toString()));
				sb.append("  tela ").append(tv.tela.nome).append(':').append(igual ? " (sem mudanca)" : t).append('\n');
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast().replace('\n', ' ')).append('\n');
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("  dialogo: ");
			if (d instanceof AlertDialog) {
				ShadowAlertDialog s = shadowOf((AlertDialog) d);
				sb.append(s.getTitle()).append(" | ").append(s.getMessage());
			} else
				sb.append(shadowOf(d).getTitle());
			View raiz = d.getWindow().getDecorView();
			for (ListView l : achar(raiz, ListView.class))
				for (int i = 0; i < l.getAdapter().getCount(); i++)
					sb.append(" | ").append(i).append(": ").append(l.getAdapter().getItem(i));
			for (TextView t : achar(raiz, TextView.class))
				if (t instanceof Button || t instanceof EditText)
					sb.append(" [").append(t.getId() > 0 ? t.getResources().getResourceEntryName(t.getId()) + "=" : "")
							.append(t.getText()).append(']');
			sb.append('\n');
		}
		for (Throwable t : ConcentradorDeExcessoes.excessoes())
			if (erros.add(String.valueOf(t)))
				sb.append("  erro: ").append(t).append('\n');
		System.out.print(sb);
	}

	static String sprite(SpriteVivo sv) {
		String s = String.format("%s(%.2f,%.2f q%d", sv.ref.nome, sv.x(), sv.y(), sv.quadro());
		return s + (sv.texto() != null ? " \"" + sv.texto() + "\"" : "") + ")";
	}
}
