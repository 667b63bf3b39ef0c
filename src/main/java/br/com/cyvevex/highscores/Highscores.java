/*
 * Sends a player's score to the highscores server, fetches the current tables into a
 * RegistroDeHighscores and shows them in a web dialog. enviar prompts for a name on the calling
 * thread and stores it. It then sends the score on a new thread, starts a fresh fetch and opens
 * the dialog. buscar waits one second and calls tentarObterHighscoresDeFato, which replaces
 * registro only when the reply is well formed. Request bodies are name:value pairs joined by ";".
 */
package br.com.cyvevex.highscores;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.Estatisticas;
import br.com.cyvevex.Mensageiro;
import br.com.cyvevex.Persistidor;
import br.com.cyvevex.biblioteca.R;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoEstatica;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4com.BPGL4Com;
import br.com.cyvevex.bpgl4parse.Utilitarios;
import br.com.cyvevex.facebook.Facebook;

/**
 * Single instance from obterInstancia; registro stays null until a background fetch succeeds.
 */
public class Highscores {

	/**
	 * Replaced as a whole by each successful fetch on a background thread, so a reader sees either
	 * the old table or the new one.
	 */
	public RegistroDeHighscores registro;

	/**
	 * Construction starts a background fetch, so registro fills in some time after obterInstancia
	 * returns rather than before.
	 */
	private Highscores() {
		buscar();
	}

	public void enviar(final String valor, final String dificuldade, final String tag) {
		// jatem stays null when no name was stored or reading fails, and is passed as the last
		// argument to lerEntrada.
		String jatem=null;
		try {
			jatem = Persistidor.ler("highscores_username");
		}catch (Exception e1) {
			ConcentradorDeExcessoes.adicionar(e1);
		}
    	try {
    		// Looper.prepare throws if this thread already has a looper, which happens on repeat
    		// calls, so the exception is ignored.
    		Looper.prepare();
    	}catch (Exception e) {
    		
    	}
    	// The prompt text is the localized score label followed by valor.
    	final String user_name = Ambiente.lerEntrada(Ambiente.obterString(R.string.score)+valor,Ambiente.obterString(R.string.input_name),20,jatem);
		try {
			// Saving the entered name lets the next enviar read it back as jatem.
			Persistidor.gravar("highscores_username",user_name);
		}catch (Exception e1) {
			ConcentradorDeExcessoes.adicionar(e1);
		}
    	new Thread() {
    		@Override
			public void run() {
					try {
						sleep(1000);
						// The send completes before buscar is asked to fetch. tentarEnviarDeFato
						// catches its own errors, so a failed send still lets the fetch and the
						// dialog run.
						tentarEnviarDeFato(valor,tag,dificuldade,user_name);
						buscar();
						exibirOnlineHighscoresWeb();
						// The brag question, with SCORE replaced by valor, is asked only when the
						// static implementation reports support; brag runs only through the
						// question's runnable.
						if (Ambiente.implementacaoEstatica().implementaFacebook()) {
							Mensageiro.pergunta(Ambiente.obterString(R.string.brag).replaceAll("SCORE", valor), new Runnable() {
								public void run() {
									Facebook.brag(Ambiente.cont,valor);
								}
							});
						}
					} catch (Exception e) { }
    		}
    	}.start();
    	
	}
	
	/**
	 * The dialog and WebView are built on the UI thread through runOnUiThread; the extra thread
	 * only posts that work.
	 */
	public static void exibirOnlineHighscoresWeb() {
		new Thread() {
    		@Override
			public void run() {
				Ambiente.cont.runOnUiThread(new Runnable() {
            		public void run() {
            			try {
		                	final AlertDialog.Builder alert = new AlertDialog.Builder(Ambiente.cont);
		                	alert.setTitle(Ambiente.obterString(R.string.highscores));
		                	final WebView wv = new WebView(Ambiente.cont);
		                	// Caching is turned off so each opening loads the table again.
		                	wv.getSettings().setJavaScriptEnabled(true);
		                	wv.getSettings().setSavePassword(false);
		                	wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		                	wv.getSettings().setAppCacheEnabled(false);
		                	// The query carries the game identifier, the difficulty range, and
		                	// desc or asc from the configured record order.
		                	wv.loadUrl("https://highscores.example/score.html?jogo="+Highscores.identHighscores()
		                			+"&difmn="+Ambiente.implementacaoEstatica().dificuldadeMinima()
		                			+"&difmx="+Ambiente.implementacaoEstatica().dificuldadeMaxima()
		                			+"&ordem="+(Ambiente.implementacaoEstatica().ordemRecordsDecrescente()?"desc":"asc")
		                	);
		                	alert.setView(wv);
		                	alert.show();
		                	Ambiente.alertAd();
            			}catch (Exception e) {
            				ConcentradorDeExcessoes.adicionar(e);
            			}
            		}
            	});
    		}
    	}.start();
	}
	
	private static void exibirOnlineHighscoresWeb2() {
		new Thread() {
    		@Override
			public void run() {
				Ambiente.cont.runOnUiThread(new Runnable() {
            		public void run() {
            			try {
		                	final Dialog dialog = new Dialog(Ambiente.cont);
		                	final LayoutInflater inflater = (LayoutInflater) Ambiente.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                	final View vi= inflater.inflate(br.com.cyvevex.biblioteca.R.layout.webviewdialog, null);
		                	dialog.setContentView(vi);
		                	dialog.setTitle(Ambiente.obterString(R.string.highscores));
		                	dialog.setCancelable(true);
		                	WebView wb = (WebView) vi;
		                	wb.getSettings().setJavaScriptEnabled(true);
		                	wb.loadUrl("www.google.com.br");
		                    dialog.show();
            			}catch (Exception e) {
            				ConcentradorDeExcessoes.adicionar(e);
            			}
            		}
            	});
    		}
    	}.start();
	}

	/**
	 * The thread sleeps one second and then fetches; any exception, including an interruption, is
	 * dropped.
	 */
	public void buscar() {
    	new Thread() { 
    		@Override
			public void run() {
					try {
						sleep(1000);
						tentarObterHighscoresDeFato();
					} catch (Exception e) {
					}
    		}
    	}.start();
	}
	/**
	 * Synchronized with tentarEnviarDeFato on the same instance, so a send and a fetch never run
	 * at the same time.
	 */
	private synchronized void tentarObterHighscoresDeFato() {
		ImplementacaoEstatica implementacaoEstatica = Ambiente.implementacaoEstatica();
		final int quantos = 10;
		if (quantos>=1) {
			// Builds, for example, "jogo:…;ordem:desc;quantos:10;difmn:1;difmx:3" for descending
			// order and difficulties 1 to 3.
			String dados = "jogo:"+Highscores.identHighscores()+";ordem:"+(implementacaoEstatica.ordemRecordsDecrescente()?"desc":"asc")+";quantos:"+quantos+";difmn:"+implementacaoEstatica.dificuldadeMinima()+";difmx:"+implementacaoEstatica.dificuldadeMaxima();
			try {
				final String retorno = BPGL4Com.enviaServidor("highscora",dados);
				// A valid reply starts with "200;". Anything else, including null, is thrown and
				// logged below, and registro keeps its previous value.
				if (retorno==null||retorno.indexOf("200;")!=0) {
					throw new Exception("Nao pode obter highscores de "+retorno);
				}
				// substring(4) drops the "200;" prefix before the rest is split into blocks on
				// "/".
				final String[] splita = Utilitarios.splitaForcado(retorno.substring(4),"/");
				// One block per difficulty per period, e.g. difficulties 1 to 3 give 3*3 = 9
				// blocks; on mismatch registro keeps its previous value.
				if (splita.length!=dificuldades()*RegistroDeHighscores.PERIODOS) {
					throw new Exception("Nao foi obtida quantidade correta de informacoes:"+splita.length);
				}
				// RegistroDeHighscores repeats this count check against dificuldades() while
				// building its grid.
				registro = new RegistroDeHighscores(splita);
				return;
			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionarSemProblema(e);
			}
		}		
		return;
	}
	
	/**
	 * Counts the difficulty values inclusively, e.g. minimum 0 and maximum 4 give 5;
	 * RegistroDeHighscores sizes its grid with it.
	 */
	public int dificuldades() {
    	final ImplementacaoEstatica imp = Ambiente.implementacaoEstatica();
    	return (imp.dificuldadeMaxima()-imp.dificuldadeMinima()+1);
	}
	
	/**
	 * Tenta enviar pontuacao mas nao eh garantido
	 * @param tag categoria/tag ou null se for ignorar
	 */
	private synchronized void tentarEnviarDeFato(final String valor, final String tag, final String dificuldade, String user_name)  {
		// Columns are appended in the fixed order below, and a null or empty value such as a null
		// tag is left out.
		String s="";
		try {
			final String device_id = Estatisticas.deviceId();
			final String jogo = Highscores.identHighscores();
			final String versaojogo = ""+Ambiente.versaoAplicacao();
			s = tentarAdicionarColuna(valor, "valor", s);
			s = tentarAdicionarColuna(jogo, "jogo", s);
			s = tentarAdicionarColuna(versaojogo, "versaojogo", s);
			s = tentarAdicionarColuna(tag, "tag", s);
			s = tentarAdicionarColuna(dificuldade, "dificuldade", s);
			s = tentarAdicionarColuna(device_id, "device_id", s);
			// The typed name loses the column and field separators, so it stays one field.
			s = tentarAdicionarColuna(user_name.replaceAll("[;:]", ""), "user_name", s);
			s = tentarAdicionarColuna(Estatisticas.obterCodigoLinguaMelhorQueTiver(), "pais", s);
			BPGL4Com.enviaServidor("highscores",s);
		}catch (Exception ignore) {}
	}
	
	private static String identHighscores() {
		return Estatisticas.identHighscores();
	}

	/**
	 * Appends nome:valor with ";" between columns, e.g. "" becomes "valor:50", then
	 * "valor:50;jogo:g1"; an empty valor leaves s unchanged.
	 */
	private String tentarAdicionarColuna(final String valor,final String nome, String s) {
		if (valor!=null&&valor.length()>0) {
			if (s==null) {
				s="";
			}
			if (s.length()>0) {
				s=s+";";
			}
			s=s+nome+":"+valor;
		}
		return s;
	}
	
	/**
	 * The first call creates the instance, and through the constructor that also starts the first
	 * fetch.
	 */
	public static Highscores obterInstancia() {
		if (instancia==null) {
			instancia = new Highscores();
		}
		return instancia;
	}

	private static Highscores instancia=null;


}
