/*
 * Runs the game as a scripted session and prints what the screen shows after each step. It starts
 * an Aparelho, reads the event file named by the "entrada" property one line at a time, runs each
 * line's event, waits until the game is idle and then prints a snapshot. A snapshot lists the
 * enabled sprites of each screen, or marks a screen as unchanged, plus any new toast, the visible
 * dialog and errors not printed before. The device is always shut down, even when an event throws.
 */
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyvevex.Aparelho;
import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;

/**
 * Lancador (nao e teste): sobe o jogo no Robolectric, com o servidor substituto em 127.0.0.1,
 * e faz o papel do aparelho: superficie GL 1280x720, um quadro a cada 1/60 s, e os eventos do
 * arquivo da propriedade "entrada". Depois de cada evento escreve o que a pessoa veria.
 * Rodar com: mvn -B -q test -Dtest=Iniciar -Dentrada=src/test/resources/exemplo.eventos
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

	/**
	 * Set at the start of iniciar; every other method reads it.
	 */
	Aparelho ap;
	/**
	 * Toast count already reported, so each toast is printed once.
	 */
	int toasts;
	/**
	 * String forms of errors already printed; the collected errors are walked in full on every
	 * snapshot.
	 */
	Set<String> erros = new HashSet<String>();
	/**
	 * Last printed sprite list for each screen name, used to detect an unchanged screen.
	 */
	Map<String, String> telas = new HashMap<String, String>();

	@Test
	public void iniciar() throws Exception {
		ap = Aparelho.ligar();
		try {
			mostrar("inicio");
			String arquivo = System.getProperty("entrada", "src/test/resources/exemplo.eventos");
			try (BufferedReader r = new BufferedReader(new FileReader(arquivo))) {
				for (String linha; (linha = r.readLine()) != null;) {
					linha = linha.trim();
					// Blank lines and "#" comments are neither run nor printed.
					if (linha.isEmpty() || linha.startsWith("#"))
						continue;
					// For the line "toque 640 360", the event is "toque" and the arguments are
					// "640 360". A line with no space gets empty arguments.
					executar(linha.split("\\s+", 2)[0], linha.contains(" ") ? linha.substring(linha.indexOf(' ') + 1) : "");
					// Waiting here lets game threads and queued UI work finish before the snapshot
					// reads their results.
					ap.acalmar();
					mostrar(linha);
				}
			}
		} finally {
			ap.desligar();
		}
	}

	void executar(String ev, String args) throws Exception {
		String[] a = args.split("\\s+");
		// Taken before the switch; it is the last dialog created and may be null or already
		// dismissed, which the dialog events assume is not the case.
		Dialog d = ShadowDialog.getLatestDialog();
		switch (ev) {
		case "quadros":
			ap.quadros(Integer.parseInt(a[0]));
			break;
		case "toque":
			// Coordinates are screen pixels, with no game-unit conversion.
			ap.tocar(MotionEvent.ACTION_DOWN, f(a[0]), f(a[1]));
			ap.tocar(MotionEvent.ACTION_UP, f(a[0]), f(a[1]));
			break;
		case "arrastar":
			// Takes the arguments x0 y0 x1 y1 n. For "0 0 100 0 4", the moves go to x = 25, 50, 75
			// and 100, with one frame after each, and then the finger lifts at the end point.
			int n = Integer.parseInt(a[4]);
			ap.tocar(MotionEvent.ACTION_DOWN, f(a[0]), f(a[1]));
			ap.quadros(1);
			for (int i = 1; i <= n; i++) {
				ap.tocar(MotionEvent.ACTION_MOVE, f(a[0]) + (f(a[2]) - f(a[0])) * i / n, f(a[1]) + (f(a[3]) - f(a[1])) * i / n);
				ap.quadros(1);
			}
			ap.tocar(MotionEvent.ACTION_UP, f(a[2]), f(a[3]));
			break;
		case "menu":
			ap.atividade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			ap.atividade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			break;
		case "clicar":
			// a[0] is a resource id name looked up in the activity's package.
			d.findViewById(ap.atividade.getResources().getIdentifier(a[0], "id", ap.atividade.getPackageName())).performClick();
			break;
		case "escolher":
			// Uses the first shown ListView; the index is the same one that mostrar prints.
			ListView l = Aparelho.achar(d.getWindow().getDecorView(), ListView.class).get(0);
			int i = Integer.parseInt(a[0]);
			l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
			break;
		// "ok" presses the positive button, and any other word presses the negative one.
		case "botao":
			((AlertDialog) d).getButton(a[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "digitar":
			// Uses the whole argument text, inner spaces included.
			Aparelho.achar(d.getWindow().getDecorView(), EditText.class).get(0).setText(args);
			break;
		default:
			// Aborts the run; the finally block still shuts the device down.
			throw new IllegalArgumentException("evento desconhecido: " + ev);
		}
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	void mostrar(String evento) {
		StringBuilder sb = new StringBuilder("> " + evento + "  [quadro " + ap.quadro + "]\n");
		// Locks the screen list while reading it, since the game may change it at the same time.
		synchronized (ap.view.telas) {
			for (TelaViva tv : ap.view.telas.telas) {
				StringBuilder t = new StringBuilder();
				for (SpriteVivo sv : tv.sprites)
					if (sv.habilitado())
						t.append(' ').append(sprite(sv));
				// uma tela igual a da ultima vez nao e repetida
				boolean igual = t.toString().equals(telas.put(tv.tela.nome, t.toString()));
				// igual relies on Map.put returning the previous text for that screen.
				sb.append("  tela ").append(tv.tela.nome).append(':').append(igual ? " (sem mudanca)" : t).append('\n');
			}
		}
		// If several toasts appeared since the last check, only the latest one is printed.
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
			for (ListView l : Aparelho.achar(raiz, ListView.class))
				for (int i = 0; i < l.getAdapter().getCount(); i++)
					sb.append(" | ").append(i).append(": ").append(l.getAdapter().getItem(i));
			// Only buttons and text fields are listed, with their resource names when they have an
			// id, which gives the names that clicar expects.
			for (TextView t : Aparelho.achar(raiz, TextView.class))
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
		// Produces output such as boat(0.50,-1.20 q3), with the text in quotes appended when there
		// is one.
		String s = String.format("%s(%.2f,%.2f q%d", sv.ref.nome, sv.x(), sv.y(), sv.quadro());
		return s + (sv.texto() != null ? " \"" + sv.texto() + "\"" : "") + ")";
	}
}
