/*
 * Static holder for the running game's shared state, with helpers that read it. The shared state
 * is the activity (cont), its view, the screen sizes and the parsed structure. The fields are
 * public and set from outside. Most methods use cont or est, so those must be set first. The game
 * and static implementation accessors return null until definirImplementacoes runs. The helpers
 * run named moves and events, build an app id, show a blocking text-input dialog, load bitmaps
 * locally or remotely, and toast a debug report.
 */
package br.com.cyvevex.alrabex.rodando;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.Estatisticas;
import br.com.cyvevex.JogoView;
import br.com.cyvevex.Mensageiro;
import br.com.cyvevex.biblioteca.JogoRGL4Generico;
import br.com.cyvevex.biblioteca.ResolvedorDeImplementacao;
import br.com.cyvevex.alrabex.MeshItem;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoEstatica;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoUniversal;
import br.com.cyvevex.alrabex.leech.LeechService;
import br.com.cyvevex.bpgl4com.BPGL4Com;
import br.com.cyvevex.bpgl4parse.acoes.EventoVivo;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Estrutura;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Movimento;
import br.com.cyvevex.servicos.ServicoBluePixel;

import java.util.Locale;

/**
 * Classe utilitária com informações e métodos disponíveis para todo o jogo
 */
public class Ambiente {
	/**
	 * Activity the helpers act through: it starts intents, reads resources and package info, and
	 * runs the dialog on its UI thread, so it must be set before any of them runs.
	 */
	public static JogoRGL4Generico cont;
	public static JogoView view;
	public static int width, height;
	public static int widthHeightMaior, widthHeightMenor; // maior / menor
	/**
	 * Parsed game structure; executarMovimento and executarEvento look names up in it.
	 */
	public static Estrutura est;
	
	public static void executarMovimento(String nome, SpriteVivo sp) throws Exception
	{
		Movimento et = est.movimentos.obter(nome);
		et.executar(sp);
	}
	
	/**
	 * Unlike executarMovimento, which runs the named move directly on the sprite, this wraps the
	 * event in a new EventoVivo on each call.
	 */
	public static void executarEvento(String nome, SpriteVivo sp) throws Exception
	{
		Evento et = est.eventos.obter(nome);
		EventoVivo ev = new EventoVivo(et);
		ev.executar(sp);
	}
	
	private static ImplementacaoDoJogo m_implementacao = null;
	private static ImplementacaoEstatica m_implementacaoEstatica = null;
	/**
	 * Created at class load, unlike the other two, which stay null until definirImplementacoes is
	 * called.
	 */
	private static ImplementacaoUniversal m_implementacaoUniversal = new ImplementacaoUniversal();

	public static void definirImplementacoes(ResolvedorDeImplementacao resolve) 
	{
		m_implementacao = resolve.obterImplementacao();
		m_implementacaoEstatica = resolve.obterImplementacaoEstatica();
	}
	
	public static ImplementacaoDoJogo implementacao()
	{
		return m_implementacao;
	}
	
	public static ImplementacaoEstatica implementacaoEstatica()
	{
		return m_implementacaoEstatica;
	}

	public static ImplementacaoUniversal implementacaoUniversal()
	{
		return m_implementacaoUniversal;
	}

	// metodo para abrir url
	public static void executarURL(String endereco) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(endereco));
		cont.startActivity(intent);
	}

	/**
	 * Concatenates key and version with no separator, then adds dash-separated purpose, Free/Paga
	 * and Desenv/Producao. For example, key K, version 7, purpose P and a free production build
	 * give K7-P-Free-Producao. It throws if the package info can't be read.
	 */
	public static String appID() throws Exception 
	{
		// app id deve indicar a versao e proposito
		StringBuilder sb = new StringBuilder();
		sb.append(implementacao().obterChaveAplicacao());
		sb.append(versaoAplicacao());
		sb.append("-"); // separador
		sb.append(implementacao().obterPropositoAplicacao());
		sb.append("-");
		sb.append(implementacaoEstatica().versaoFree() ? "Free" : "Paga");
		sb.append("-");
		sb.append(implementacaoUniversal().versaoDesenv() ? "Desenv" : "Producao");
		
		return sb.toString();
	}
	
	/**
	 * versionCode of the running package, as declared in its manifest.
	 */
	public static int versaoAplicacao() throws Exception
	{
		return cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0).versionCode;
	}

	public static String lerEntrada(final String titulo, final String mensagem) {
		return lerEntrada(titulo, mensagem, 20, "");
	}
	public static String lerEntrada(final String titulo, final String mensagem, final int maximo) {
		return lerEntrada(titulo, mensagem, maximo, "");
	}
	
	/**
	 * Blocks the calling thread until the user answers, then returns the typed text. Cancel, back
	 * or an outside tap return the initial "" instead. It must not run on the UI thread, which has
	 * to stay free to show the dialog and deliver the clicks. maximo caps the typed length; the
	 * shorter overloads use 20 and an empty initial text.
	 */
	public static String lerEntrada(final String titulo, final String mensagem, final int maximo, String inicial) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(cont);
		
		@SuppressWarnings("unused")
		final class Decisao {
			/**
			 * volatile so the polling thread sees the flag set by the UI-thread listeners.
			 */
			volatile boolean decided = false;
			String entrada = "";
		}
		
		final Decisao decisao = new Decisao();

		alert.setTitle(titulo);
		alert.setMessage(mensagem);

		// Set an EditText view to get user input
		final EditText input = new EditText(cont);
		input.setMaxLines(1); // forca uma linha apenas
		input.setSingleLine(); // forca o nao quebra de texto
		if (inicial != null)
			input.setText(inicial);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maximo);
		input.setFilters(FilterArray);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Editable value = input.getText();
				decisao.decided = true;
				decisao.entrada = value.toString();
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				decisao.decided = true;
				// Canceled.
			}
		});

		// fechar o dialogo sem botao tambem conta como cancelado
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				decisao.decided = true;
			}
		});

		cont.runOnUiThread(new Runnable() {

			public void run() {
				alert.show();
			}
		});

		// Polls every 100 ms and swallows interrupts, so the wait ends only when a listener fires.
		while (!decisao.decided) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ignore) {
				// nao faz nada;
			}
		}

		return decisao.entrada;
	}

	public static String airpushAPIID() {
		return "AIRPUSH_API_ID";
	}

	/**
	 * Takes the bitmap named nm from the server when the static implementation asks for remote
	 * loading, otherwise from the app's resources.
	 */
	public static void carregarBitmap(MeshItem meshItem, String nm) throws Exception {
		if( implementacaoEstatica().carregarRemoto() )
			SpriteVivo.loadBitmap(meshItem, BPGL4Com.loadBitmapServidor(nm), nm);
		else
			SpriteVivo.loadBitmap(meshItem, cont.getResources(), nm);
	}

	/**
	 * Survey errors go to the exception collector so the ad alert still shows.
	 */
	public static void alertAd() {
		try {
			ServicoBluePixel.realizarSurvey();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
		cont.alertAd();
	}

	public static void share() {
		cont.share();
	}

	public static void exibirLinks() {
		Uri uri = Uri.parse("https://www.studio.example/link/games.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		cont.startActivity(intent);
	}

	public static String obterScript() throws Exception
	{
		return BPGL4Com.convertStreamToString(Ambiente.cont.getResources().openRawResource(Ambiente.implementacaoEstatica().getScriptRawResourceId())); 
	}

	public static String obterConteudo(int conteudoId) throws Exception
	{
		return BPGL4Com.convertStreamToString(Ambiente.cont.getResources().openRawResource(conteudoId)); 
	}
	
	public static String getGooglePlayPage() {
	    return "https://play.google.com/store/apps/details?id=" + cont.getPackageName();
	}


	/**
	 * Builds a multi-line report and shows it as a toast. If any header value throws, the whole
	 * header is lost, but the per-screen lines are still appended.
	 */
	public static void exibirDebug() 
	{
		StringBuilder sb = new StringBuilder();
	
		try
		{
			sb.append("jogo: "+ Estatisticas.identJogo()
					+ "\nversao: " + versaoAplicacao()
					+ "\ndestino: " + "GooglePlay"
					+ "\nhighscores: " + Estatisticas.identHighscores()
					+ "\nlingua: " + Locale.getDefault().getDisplayLanguage()
					+ "\nfree: " + implementacaoEstatica().versaoFree()
					+ "\ndebug: " + implementacaoUniversal().debug()
					+ "\nfps: " + view.telas.fps
					+ "\ninfo: " + implementacao().obterDevInfo()
					+ "\nTelas: " + view.telas.telas.size()
					+ "\nservico: " + ServicoBluePixel.info());
		}
		catch( Exception e)
		{
			ConcentradorDeExcessoes.adicionar(e);
		}
		
		// One line per live screen: its name, its sprite count and the body count of its world, or
		// blank when it has no world.
		for( TelaViva tv : view.telas.telas)
		{
			sb.append("\n" +
						"   Tela " + tv.tela.nome +
						" Sprites: " + tv.sprites.size() +
						" Mundo: " + (tv.mundo() != null ? tv.mundo().bodies.size() : ""));
		}
		
		Mensageiro.torrada(sb.toString());
	}


	/**
	 * Starts LeechService from the given context rather than from cont; the new-task flag is
	 * carried on the intent.
	 */
	public static void iniciarServicoBluePixelLeech(Context cont) {
		Intent bootIntent = new Intent(cont, LeechService.class);
		bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cont.startService(bootIntent);
	}

	public static String obterString(int recurso) {
		return cont.getResources().getString(recurso);
	}
	

}
