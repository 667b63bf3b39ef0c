/*
 * Runs one stage of an underwater game on top of an engine that calls back into this class for
 * screen loads, physics steps, frame ticks, touches and script value lookups. A stage is parsed
 * from a KrakenScript into a list of elements. When the screen named "tela" loads, those elements
 * are spawned as boats with whalers, fish, shoals, dolls, blocks and a multi-part whale. Each
 * physics step steers the whale from the touch control and applies buoyancy and drag. It also
 * resolves bites, capsized boats and goals, and moves the camera. Kills feed an index of dead
 * sprites; when goal1 is met, a Resultado is built and the score screen counts it up before
 * highscores are sent.
 */
package alrabex.cena.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.JogoView;
import br.com.cyvevex.Matematica;
import br.com.cyvevex.Mensageiro;
import br.com.cyvevex.Musica;
import br.com.cyvevex.alrabex.CompositoVivo;
import br.com.cyvevex.alrabex.EmissorDeParticulasVivo;
import br.com.cyvevex.alrabex.MeshItem;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.atributos.Atributo;
import br.com.cyvevex.alrabex.cenas.tempo.ContadorDeTempoVivo;
import br.com.cyvevex.alrabex.cenas.tempo.CorteVivo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.indice.Indice;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.alrabex.shading.Matrixes;
import br.com.cyvevex.bpgl4com.BPGL4Com;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;
import br.com.cyvevex.bpgl4parse.impl.sprite.digitos;
import br.com.cyvevex.bpgl4parse.impl.sprite.letras;
import br.com.cyvevex.bpgl4parse.impl.sprite.materializar;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Estrutura;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Sprite;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Parar;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Tocar;
import br.com.cyvevex.highscores.Highscores;
import br.com.cyvevex.krakenscript.main.KrakenScript;
import br.com.cyvevex.krakenscript.main.KrakenScriptListener;
import br.com.cyvevex.servicos.ServicoBluePixel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

public abstract class KrakenAttack implements ImplementacaoDoJogo {
	/**
	 * Counters bumped in passoFisico: quadrosf on every call, quadros only for steps on the game
	 * screen with a physics world.
	 */
	int quadros = 0;
	int quadrosf = 0;
	/**
	 * Stage name handed to carregarFase; limparFase sets it back to null.
	 */
	String faseCarregar = null;
	
	/**
	 * Tuning multipliers refreshed from ServicoBluePixel by obterVariaveisDeBalance: whale
	 * steering force, whale part mass, whaler mass and water drag. The level count sets how many
	 * entries the stage dialog lists.
	 */
	float balance_forca_kraken = 1;
	float balance_massa_kraken = 1; 
	float balance_massa_whaler = 1;
	float balance_water_friction = 1;
	int balance_level_count = 3;
	
	/**
	 * Stage actually being played, copied from faseEscolhida in iniciarFase; it keys achievements,
	 * balance lookups and the highscore division.
	 */
	String faseAtual;
	/**
	 * Lifecycle: PARADO until iniciarFase sets INICIADO, and quadro() moves to MORTO once an end
	 * screen is loaded.
	 */
	EstadoJogo est = EstadoJogo.PARADO;
	/**
	 * Stage length in seconds, and the engine second at which it started; reverTime derives the
	 * remaining stageTime from both.
	 */
	int segundosEstaFase;
	int segundosInicioFase;
	int stageTime = 0;
	/**
	 * Last value written to the timer sprite; -1 forces the first write after a restart.
	 */
	int stageTimeView = -1;
	boolean carregouJaPlay = false;
	/**
	 * Set by the score screen animation once the shown total reaches the real total, polled by the
	 * highscore thread.
	 */
	boolean scoreTerminado = false;
	/**
	 * Achievement keys of the form "<stage>/<goal code>"; a key can be added once, and
	 * terminarFase counts those with the current stage prefix.
	 */
	private Set<String> realizacoes = new HashSet();
	
	int d12quantosAEsquerda = 0;
	int d11whalersKilled;
	boolean d12saiuDaAgua;
	boolean d12foiAlto;
	double d12yAnterior;
	
	/**
	 * Engine time of the last bite; -1 means no bite yet, so podeMorder allows one at once.
	 */
	float segundosUltMordida = -1;
	
	int score = 0;
	int vida = 100;
	
	float horazoom = -1;
	
	/**
	 * Shoal placement state shared across successive valor() calls: lshoal is a random size,
	 * xshoal/yshoal a group centre, and contshoal counts members left for that centre.
	 */
	float lshoal = 0.3f;
	float xshoal = 0;
	float yshoal = 0;
	int contshoal = 0;
	
	/**
	 * Stone position reused by a following coral key; -100 marks no pending stone.
	 */
	float xcoral = -100;
	float ycoral = -100;
	
	/**
	 * Maps goal object names from the goal text to the keys used to count kills in mortos; a name
	 * missing here makes verificarGoal skip that subgoal with a message.
	 */
	static HashMap<String,String> mapeamentoObjetosKS = new HashMap();
	static {
		mapeamentoObjetosKS.put("Whaler","whaler");
		mapeamentoObjetosKS.put("Barco","boat0");
		mapeamentoObjetosKS.put("PeixeGrande","fish");
		mapeamentoObjetosKS.put("Doll","doll");
	}
	
	/**
	 * Makes the gameover toast appear only once per instance.
	 */
	boolean jaExibiuEssaPorcaria = false;
	
	/**
	 * Game screen kept by telaCarregandoPos; most physics and bite logic does nothing while it is
	 * null.
	 */
	TelaViva telaJogo = null;
	/**
	 * Elements of the last loaded script, spawned when the "tela" screen loads.
	 */
	ArrayList<KrakenScript.Elemento> elementosCarregados;
	int cont = 0;
	
	/**
	 * Whale body parts indexed by the number in their sprite name "wh<i>"; the last entry serves
	 * as the head. Null until passoFisico builds the joints.
	 */
	SpriteVivo whal[];
	/**
	 * Boat composites, refreshed every tenth frame so newly spawned boats are picked up.
	 */
	ArrayList<CompositoVivo> barcos;
	SpriteVivo svZoom;
	
	/**
	 * Dead sprites indexed by key; quantosMortos reads counts from it, and morrer ignores entries
	 * already present.
	 */
	Indice<SpriteVivo> mortos = new Indice();
	
	/**
	 * Flags raised during play and consumed once by quadro(), which loads the matching end screen.
	 */
	boolean status_timeover;
	boolean status_died;
	boolean status_finished;
	
	/**
	 * Stage picked in the dialog, as "fase<n>"; carregarMenu clears it.
	 */
	String faseEscolhida = null;
	
	/**
	 * Life per sprite name, read once from balance key "life_<name>" (default 30) and cached.
	 */
	Map<String,Integer> vidas = new HashMap();
	
	/**
	 * goal1 is required and ends the stage, goal2 and goal3 only grant extras; null when their
	 * balance text is empty.
	 */
	KrakenGoal goal1, goal2, goal3;
	
	/**
	 * Set once per stage by terminarFase; non-null blocks further scoring and extras.
	 */
	Resultado resultado;
	
	@Override
	public String obterDevInfo() {

		// The prompt and download run on a new thread with its own Looper, so this method returns
		// the kill summary at once. Entering "a" cancels, and other input is used as the stage
		// number in "fase<n>.ks".
		new Thread(){
			public void run() {
				try {
					Looper.prepare();
					String arquivo = Ambiente.lerEntrada("Carregar fase", "Digite o numero da fase", 10, "1");
					if (arquivo.equals("a"))
						return;  
					
					String ks = BPGL4Com.baixarString("androiddev/KrakenAttack/ks/fase"+arquivo+".ks");

					carregarKS(arquivo, ks);
					
					carregarFase(arquivo);
				
				} catch (Exception e) {
					if (Ambiente.implementacaoUniversal().debug())
						Mensageiro.mensagem("Falha: " + e + " " + e.getMessage());
				}
			}

			
		}.start();
		// Builds a summary such as "OK\nmortos:whaler:3,boat0:1,.\n" from every key in the dead
		// index.
		String m = "mortos:";
		for (String s : mortos.obterChaves()) {
			m += s+":"+this.quantosMortos(s)+",";
		}
		return "OK\n"+m+".\n";
	}

	private void carregarFaseLocal(String arquivo) throws Exception {
		// Prepares a Looper only when this thread lacks one; preparing twice on one thread throws.
		if (Looper.myLooper() == null)
			Looper.prepare();
		
		carregarFase(arquivo);
	}

	private void carregarKS(String arquivo, final String ks) throws Exception {
		// Parsed elements are read from ksCarregado.elementos after construction; the adicionar
		// callback ignores them, and parse errors only show in debug mode.
		ksCarregado = new KrakenScript(ks, new KrakenScriptListener() {
			
			@Override
			public void erro(String exc) {
				if (Ambiente.implementacaoUniversal().debug())
					Mensageiro.mensagem("Falha no .ks: "+exc);
			}
			
			@Override
			public void adicionar(KrakenScript.Elemento e) {
			}

		});

		
	}

	private void carregarFase(String arquivo) throws Exception {
		if (Ambiente.implementacaoUniversal().debug())
			Mensageiro.mensagem("Carregados "+ksCarregado.elementos.size()+" elementos.");

		
		// telaCarregandoPos spawns from elementosCarregados when the "tela" screen loads. The list
		// and balance values are therefore set before reiniciarFase reloads the screens.
		elementosCarregados = ksCarregado.elementos;

		obterVariaveisDeBalance();

		faseCarregar = arquivo;
		reiniciarFase();
	}

	
	void reverTime(TelaViva tela) throws Exception {
		// Remaining time is stage length minus seconds elapsed since start, e.g. 60 - (75 - 30) =
		// 15.
		stageTime = segundosEstaFase - (telaJogo.segundos()-segundosInicioFase);
		
		// Clamped at zero; raising status_timeover here lets quadro() switch to the timeover
		// screen on its next tick.
		if (stageTime < 0) {
				stageTime = 0;
			status_timeover = true;	
		}
		
		// Rewrites the timer sprite only when the second changes, and records the shown value only
		// if the sprite exists.
		if (stageTimeView != stageTime) {
			SpriteVivo spr = tela.obterSpriteVivoNome("num_time");
			if (spr != null) {
				tela.defineDataHora(spr, stageTime);
				stageTimeView = stageTime;
			}
		}
		// The goal counter shows boats destroyed, counted under the "boat0" key.
		SpriteVivo spr = tela.obterSpriteVivoNome("num_goal");
		if (spr != null) {
			tela.defineNumero(spr, quantosMortos("boat0"));
		}
	}
	
	/**
	 * Counts boats whose first sprite lies at a larger x than the given sprite.
	 */
	private int barcosAEsquerda(SpriteVivo wh) {
		int quantos = 0;
		for (CompositoVivo barco : barcos) {
			SpriteVivo bk = barco.sprites.get(0);
			if (bk.x() > wh.x())
				quantos++;
		}
		return quantos;
	}
	
	private void terminarFase(boolean won, int scores, int time) {
		
		// Only the first finish of a stage builds a result; iniciarFase clears it.
		if (resultado != null) 
			return;
		
		int extras = 0;
		for (String s : realizacoes) {
			Log.d("realizacoes", "verificando realizacao " + s + " na fase " + faseAtual);
			
			// Only achievements prefixed "<faseAtual>/" count, each worth 100 extra points. Health
			// is always passed as 100, and time as the remaining seconds.
			if (s.startsWith(nomePrefixoRealizacaoFase(faseAtual)))
			{ 
				Log.d("realizacoes", "conta");
				extras++;
			}
		}
		
		Log.d("realizacoes", ""+extras+" realizacoes");
		
		resultado = new Resultado(won, scores, 100, time, extras*100);
	}
	
	
	void limparFase() throws Exception {
		// A fresh index makes every kill count restart at zero.
		mortos = new Indice();
		faseCarregar = null;
	}
	
	void iniciarFase() throws Exception {
		try {
			// If loading the chosen stage throws, it is retried after making sure this thread has
			// a Looper.
			carregarFase(faseEscolhida);	
		} catch (Exception e) {
			// tenta algo para caso de falha
			carregarFaseLocal(faseEscolhida);
			
		}
		zerarRealizacoes();
		controleAtivo = false;
		faseAtual = faseEscolhida;
		// Stage length comes from balance key "<stage>_tempo", 60 seconds by default.
		segundosEstaFase = ServicoBluePixel.selecionarBalanceInt(faseEscolhida+"_tempo", "60");
		try {
			// Goal texts come from "<stage>_goal1..3". A malformed text throws out of criarGoal
			// and is reported; goals already assigned stay set.
			goal1 = criarGoal(ServicoBluePixel.selecionarBalance(faseEscolhida+"_goal1", ""));
			goal2 = criarGoal(ServicoBluePixel.selecionarBalance(faseEscolhida+"_goal2", ""));
			goal3 = criarGoal(ServicoBluePixel.selecionarBalance(faseEscolhida+"_goal3", ""));		
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
		status_finished  = false;
		
		// Timer state restarts. stageTimeView at -1 makes the first reverTime call draw the full
		// time.
		stageTime = segundosEstaFase;
		stageTimeView = -1;
		segundosInicioFase = telaJogo.segundos();
		
		est = EstadoJogo.INICIADO;
		// Whale and boats are rebuilt from the freshly loaded screen by passoFisico.
		whal = null;
		barcos = null;
		
		resultado = null;
		
		d11whalersKilled = 0;
		d12saiuDaAgua = false;
		d12foiAlto = false;
		d12yAnterior = 0;
		score = 0;
		vida = 100;
		scoreTerminado = false;
		segundosUltMordida = -1;

		// Starts the play music in a loop; the score thread stops "music_play" later.
		new Tocar("music_play.ogg,true,1").executar();
	}
	
	/*
	 * Código em representação textual na forma
	 * {qtd},{nome-do-objeto}[,{tempo}], subobjetivos separados por |
	 */
	private KrakenGoal criarGoal(String goalsRaw) {
		KrakenGoal goal;
		// An empty text gives no goal, which verificarGoals allows for goal2 and goal3 but not
		// goal1.
		if (goalsRaw.equals(""))
			goal = null;
		else {
			// The whole raw text becomes the goal code, which later names its achievement.
			goal = new KrakenGoal(goalsRaw); 

			// Example: "5,Whaler|1,Barco,30" yields 5 whalers with no time rule, plus 1 boat while
			// at least 30 seconds remain. A missing time keeps the default -1, which any
			// non-negative stageTime meets.
			for (String goalRaw : goalsRaw.split("\\|")) {
				KrakenGoal.KrakenSubGoal subGoal = goal.new KrakenSubGoal();
				String[] dados = goalRaw.split("\\,");
				subGoal.quantidade = Integer.parseInt(dados[0]);
				subGoal.objeto = dados[1];
				if (dados.length >= 3)
				subGoal.tempo = Integer.parseInt(dados[2]);
				goal.subObjetivos.add(subGoal);
			}

		}
		return goal;
	}
	
	
	@Override
	public String interceptarDefinicaoDeDigitos(SpriteVivo vivo, String texto) {
		return texto;
	}
	
	@Override
	public String interceptarCargaDeSpriteDefineView(String nome, SpriteVivo s) throws Exception {
		// Gives each loaded sprite a random phase 0..99 in tag, so swimming fish and shoals bob
		// out of step.
		s.tag = (int) (Matematica.random(0f, 1f)*100); 
		return nome;
	}

	@Override
	public boolean interceptaDefinicaoDeAtributoConfirma(String nome, Atributo valor) throws Exception {
		return true;
	}
	
	
	@Override
	public boolean condicao(String condicao, SpriteVivo sp) throws Exception {
		return true;
	}

	void iniciarFisica() {
	}
	
	@Override
	public void executar(String chave, SpriteVivo sp) throws Exception {
		// Dispatches engine event keys. The "startsWith" keys also accept names with suffixes.
		if (chave.equals("scisor")) {
			morder();
		} else if (chave.equals("cancelar")) {
		} else 
		if (chave.startsWith("carregarMenu")) {
			
			carregarMenu(); 
		} else if (chave.startsWith("reiniciarFase")) {
			
			// Screens are reloaded first so iniciarFase reads the new screen's time and sprites.
			reiniciarFase();
			iniciarFase();
		} else if (chave.startsWith("irProximaFase")) {
			
			irProximaFase();
		} else if (chave.startsWith("iniciarFase")) {
			
			iniciarFase();
		} else if (chave.equals("abrir_menu")) {
			
		} else if (chave.equals("entraScore")) {
			
			new Thread() {
				@Override
				public void run() {
					try {
						// Reads the result into a local, since a restart can null the field while
						// this thread waits.
						Resultado res = resultado;
						if (res == null)
							return;
						new Parar("music_play").executar();
						new Tocar("music_score,true,1").executar();
						
						int conta =0;
						// Waits up to about ten seconds for the score count-up to finish, then two
						// more seconds before submitting the rounded total.
						while (!scoreTerminado) {
							if (conta++>=10) 
								break;
							Thread.sleep(1000);
						}
						
						Thread.sleep(2000);
						Highscores.obterInstancia().enviar(""+Math.round(res.total()), "0", "Demo"+Ambiente.versaoAplicacao());

						Ambiente.alertAd();

					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}

				
			}.start();
			
		} else if (chave.equals("carregarPlay")) {
			
			// Resets kills and the pending stage; the play screen is loaded only the first time
			// this key arrives.
			limparFase();
			if (!carregouJaPlay) {
				Ambiente.view.carregar("play");
			}
			carregouJaPlay = true;
		} else if (chave.equals("select stage")) {
			// Runs after the dialog's Ok on a background thread. It loads the stage script and
			// fills the intro screen with title and goal texts from balance.
			escolherStage(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (faseEscolhida != null) { 
							String ks;
							try {
								
								// Tries the server copy first and falls back to a raw resource of
								// the same name when the download throws.
								ks = BPGL4Com.baixarString("resources/kraken_attack/"+faseEscolhida+".ks");
							} catch (Exception e) {
								ks = BPGL4Com.obterRawString(faseEscolhida);
							}
							carregarKS(faseEscolhida, ks);
							Musica.obterInstancia().tocar("clique.ogg", false);
							Ambiente.view.descarregar("play");
							Ambiente.view.carregar("stage_intro",false);
							Ambiente.view.carregar("stage_vai");
							TelaViva intro = Ambiente.view.telas.obterTela("stage_intro"); 
							if (intro != null) {
								SpriteVivo sp = intro.obterSpriteVivoNome("texto_stage");
								new letras(ServicoBluePixel.selecionarBalance(faseEscolhida+"_texto_titulo", "Stage X - Title")).executar(sp);	
								
								// Goal texts go into texto_goal sprites at indices 2, 3 and 4, so
								// the intro screen needs at least five of them.
								ArrayList<SpriteVivo> sps = intro.obterSpritesVivosNome("texto_goal");
								new letras(ServicoBluePixel.selecionarBalance(faseEscolhida+"_texto_goal1", "goals 1")).executar(sps.get(2));
								new letras(ServicoBluePixel.selecionarBalance(faseEscolhida+"_texto_goal2", "goals 2")).executar(sps.get(3));
								new letras(ServicoBluePixel.selecionarBalance(faseEscolhida+"_texto_goal3", "goals 3")).executar(sps.get(4));
	
								Musica.obterInstancia().parar("music_opening");
								
							}  
						}
					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}
				}
				
			});
		}
	}

	private void escolherStage(final Runnable r) {
		  
		  
		  // Builds a single-choice list of balance_level_count stages; the dialog is shown through
		  // runOnUiThread because this can be called off the UI thread.
		  AlertDialog.Builder alert = new AlertDialog.Builder(Ambiente.cont);

		  alert.setTitle(Ambiente.implementacaoEstatica().nomeJogo());
		  alert.setMessage("Choose the stage!!!");

		  final ListView list = new ListView(Ambiente.cont);
		  list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		  
		  ArrayList<String> itens = new ArrayList();
		  for (int i=1; i<=balance_level_count; i++) {
			  itens.add("Stage "+i);	  
		  }
		  
		  ArrayAdapter<String> adapter = new ArrayAdapter<String>(Ambiente.cont, android.R.layout.simple_list_item_single_choice, itens);
		  
		  list.setAdapter(adapter);
		  
		  alert.setView(list); 

		  list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3) {
				
				// List position is zero-based, so the second entry gives "fase2".
				faseEscolhida = "fase"+(arg2+1);
			}
		});  
		  
		  alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // The callback runs only after a stage was tapped, and on its own thread, so downloads
		    // stay off the UI thread.
		    if (faseEscolhida != null) {
		  	new Thread() { 
		  		public void run() {
		  			r.run();
		  		}
		  	}.start();
		    }
		  }
		});


		  alert.setNegativeButton("Cancel",
		    new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		        

		      }
		    });

		  Ambiente.cont.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				alert.show();				
			}
		});
			
	}

	private void irProximaFase() throws Exception {
	}

	private void reiniciarFase() throws Exception {
		// Unloads play, game and status screens, then reloads game and status, which triggers
		// element spawning in telaCarregandoPos.
		Ambiente.view.descarregar("play");
		Ambiente.view.descarregar("tela");
		Ambiente.view.descarregar("stage_status");
		Ambiente.view.carregar("tela", false);
		Ambiente.view.carregar("stage_status", false);
		
	}

	private void carregarMenu() throws Exception {
		
		// Clears the choice so the Ok button stays inactive until a new stage is tapped.
		faseEscolhida = null;
		
		Ambiente.view.descarregar("play");
		Ambiente.view.descarregar("tela");
		Ambiente.view.descarregar("stage_status");
		Ambiente.view.carregar("tela", false);
		Ambiente.view.carregar("play");
	}
	
	public void adicionarCardume(float x, float y) throws Exception {
		// A small group spawns three shoal sprites at the same point.
		for (int i=0; i<3; i++) {
			SpriteVivo spr = telaJogo.adicionarSprite("shoal", "sprite/shoal()");
			spr.mover(x, y);
		}
	}
	public void adicionarPeixe(float x, float y) throws Exception {
		SpriteVivo spr = telaJogo.adicionarSprite("fish", "sprite/fish()");
		spr.mover(x, y);
	}
	public void adicionarDoll(float x, float y) throws Exception {
		SpriteVivo spr = telaJogo.adicionarSprite("doll", "sprite/doll()");
		spr.mover(x, y);
	}

	public void adicionarBloco(float x, float y) throws Exception {
		SpriteVivo spr = telaJogo.adicionarSprite("block", "sprite/block(evento:matcin)");
		spr.mover(x, y);
	}

	public void adicionarKraken(float x, float y) throws Exception {
		CompositoVivo comp = telaJogo.adicionarComposito("whale", "composito/whale()");
		comp.mover(x, y);
	}
	
	public void adicionarBarco(float x, float y) throws Exception {
		// Boat parts are materialized before joining sprites 1 and 2. Three whalers, positioned
		// through their spec strings, are then added and materialized as free bodies.
		CompositoVivo comp = telaJogo.adicionarComposito("boat", "composito/boat()");
		comp.mover(x, y);
		comp.materializar();
		comp.sprites.get(1).junta(comp.sprites.get(2));

		SpriteVivo sp1 = telaJogo.adicionarSprite("whaler", "sprite/whaler(y:0.2;x:0.15;animar:stand)");
		SpriteVivo sp2 = telaJogo.adicionarSprite("whaler", "sprite/whaler(y:0.2;x:0.0;animar:stand)");
		SpriteVivo sp3 = telaJogo.adicionarSprite("whaler", "sprite/whaler(y:0.2;x:-0.15;animar:stand)");
		sp1.mover(x, y);
		sp2.mover(x, y);
		sp3.mover(x, y);
		sp1.materializar();
		sp2.materializar();
		sp3.materializar();
	}
	
	@Override
	public void interceptaRefreshSpritePos(SpriteVivo s) {
	}
	
	@Override
	public boolean interceptaReferenciaSpriteAceitar(TelaViva tela, ReferenciaAElemento ref) {
		return true;
	}
	
	boolean podeMorder() {
		// Allows a bite when none happened yet or more than 0.2 s have passed since the last one.
		return telaJogo != null && (segundosUltMordida == -1 ||
								(segundosUltMordida+0.2) < telaJogo.segundosDouble());
	}
	
	void morder() throws Exception {
		if (telaJogo == null || whal == null)
			return;
		
		// Stamps the bite time before the torque, so podeMorder holds off further bites for 0.2 s.
		segundosUltMordida = telaJogo.segundosFloat();
		SpriteVivo[] partes = whal;
		// Opposite torques on parts 0 and 1, the two jaw parts joined to part 8, snap the jaws.
		partes[0].corpo.applyTorque(-0.2f);
		partes[1].corpo.applyTorque(0.2f);
		new Tocar("mordida.ogg").executar();
	}

	private boolean wounded(SpriteVivo sv) throws Exception {
		// Life is read from balance once per sprite name and cached in vidas.
		Integer life = vidas.get(sv.ref.nome);
		if (life == null) {
			life = ServicoBluePixel.selecionarBalanceInt("life_"+sv.ref.nome, "30");
			vidas.put(sv.ref.nome, life);
		}
		// Damage accumulates as negative tag2. Starting from 0, three bites of 10 reach -30, the
		// default life.
		return sv.tag2 <= -life;  
	}
	
	private void passoAnimacaoWhalers(SpriteVivo wl) throws Exception {
		// Whalers float and drag like other bodies before bite and animation checks.
		aplicarEmpuxoEGravidade(wl,1);
		atritoComAAgua(wl, 1);
		
		float vel = wl.obterVelocidade();
		
		// Water surface is at y = 0, so this is the height above it.
		float supAgua = (float)(wl.sy.valor() - 0);
		
		boolean wounded = wounded(wl); 
		
		if (wounded == false && whal != null) {
			SpriteVivo whHead = whaleHead(whal);
			// A healthy whaler within 0.34 of the head is bitten when the cooldown allows it.
			if (whHead != null && podeMorder() && wl.distanciaAte(whHead) < 0.34f ) {
				
				SpriteVivo ponto = telaJogo.efeito("blood", "rodar");
				if (ponto != null) {
					ponto.definirXYZPara(wl);
				}
				
				float dano = 10;
				// Pushes the whaler away from the head by 0.02 of their offset.
				wl.forcar((wl.x() - whHead.x())*0.02, (wl.y() - whHead.y())*0.02);
				
				morder();
				tocarAleatorio("gritos", 1, 3);
				
				// Subtracts damage, scores it, and when life is used up registers the kill and
				// starts fading the whaler out.
				wl.tag2 -= dano;
				pontuar(wl,(int)dano);
				if (wounded(wl)) {
					morrer(wl);
		             
		            wl.transparencia.definirVelocidade(-0.2);
				}
			} 
		}
		
		// Near or below the surface the whaler is turned upright.
		if (supAgua < 0.1) {
			 wl.forcarAngulo(0,0.1f);
		}
		if (wounded) {
			wl.animar(null);
			wl.quadro(46);
		} else
		if (supAgua < 0.05) {
			wl.animar("water", false);
		}
		else if (supAgua < 0.15) {
			wl.animar("stand", false);
		} else  {
			// Frame follows speed clamped to 40..47; e.g. speed 0.3 gives 45, and speed 1 gives
			// 52, which clamps to 47.
			int quad = (int)(42 + (vel*10));
			
			if (quad < 40)
				quad = 40;
			else if (quad > 47)
				quad = 47;
			
			wl.animar(null);
			wl.quadro(quad);
		} 
	}

	private boolean morreu(SpriteVivo inimigo) {
		return mortos.contains(inimigo);
	}

	private void morrer(SpriteVivo inimigo) throws Exception {
		// Each sprite counts once, and kills after the stage is finished do not count.
		if (morreu(inimigo))
			return;   
		
		if (status_finished)
			return;
		
		mortos.add(inimigo);
		
		verificarGoals(faseAtual, inimigo);
	}

	private void verificarGoals(String faseAtual,SpriteVivo sprite) throws Exception {
		
		// Extra goals are checked before goal1, so an extra met by the same kill is recorded
		// before terminarFase counts achievements.
		if (goal2 != null) {
			verificarGoal(goal2, faseAtual, true, sprite);
		}
		if (goal3 != null)
			verificarGoal(goal3, faseAtual, true, sprite);
		
		// Every stage needs goal1; without it each kill throws to the caller.
		if (goal1 == null)
			throw new Exception("Sem goal1!!");
		
		verificarGoal(goal1, faseAtual, false, sprite); 
	}

	private void verificarGoal(KrakenGoal goal, String faseAtual, boolean extra, SpriteVivo sprite) {
		
		Iterator<KrakenGoal.KrakenSubGoal> iterador = goal.subObjetivos.iterator();
		while (iterador.hasNext()) {  
			KrakenGoal.KrakenSubGoal subgoal = iterador.next();
			// A subgoal stays met once met, even if later conditions would fail.
			if (subgoal.cumprido)
				continue;
			
			String objeto = mapeamentoObjetosKS.get(subgoal.objeto);
			if (objeto == null) {
				Mensageiro.mensagem("N\ufffdo existe mapeamento para objeto "+subgoal.objeto);
				continue;
			}
			
			int quantosMortos = quantosMortos(objeto);
			// Met when enough of the mapped kind are dead and at least tempo seconds remain.
			if (quantosMortos >= subgoal.quantidade && stageTime >= subgoal.tempo) {
				subgoal.cumprido = true;
			}
		}
		
		// verifica se todos os subobjetivos foram cumpridos
		
		if (goal.subObjetivos.isEmpty() == false) {
			// The goal completes only when every subgoal is met.
			iterador = goal.subObjetivos.iterator();
			while (iterador.hasNext()) {
				KrakenGoal.KrakenSubGoal subgoal = iterador.next();
				if (subgoal.cumprido == false) 
					// não foi realizado este subobjetivo
					return;
			}

			// Extra goals can complete again on later kills, but realizar adds the achievement
			// only once, so the bonus popup appears once.
			if (extra) {
				tentarRealizarExtra(faseEscolhida, ""+goal.codigo, sprite);
			} else { 
				// Setting status_finished before terminarFase stops further kills and scoring;
				// quadro() then loads the score screen.
				status_finished  = true;
				terminarFase(true, score, stageTime);					
			}
		}
	}
	
	private void tentarRealizarExtra(String fase,String nome, SpriteVivo inimigo) {
		
		if (realizarExtra(fase, nome))
		{
			ganharExtra(inimigo, 100); 
		}
			
	}

	private int quantosMortos(String nome) {
		// Count of dead sprites filed under the given key.
		return mortos.obterDaChave(nome).size();
	}

	private String nomeRealizacaoFase(String fase, String realizacao) {
		return nomePrefixoRealizacaoFase(fase)+realizacao;
	}

	private String nomePrefixoRealizacaoFase(String fase) {
		// Achievement names are "<stage>/<name>", e.g. "fase1/5,Whaler|1,Barco,30".
		return fase + "/";
	}
	
	/*
	 * @return true sse a realizacao tiver sido realizada com sucesso
	 */
	private boolean realizarExtra(String fase, String realizacao) {
		// Returns false when the achievement was already in the set.
		return realizar(nomeRealizacaoFase(fase, realizacao));
	}

	private void zerarRealizacoes() {
		realizacoes.clear();
	}

	private boolean realizar(String realizacao) {
		Log.d("realizacoes", "Realizando "+realizacao+" faseAtual "+faseAtual);
		// Set.add returns false for a duplicate, which callers use to award only once.
		return realizacoes.add(realizacao);
	}
	public boolean realizouNestaFase(String realizacao) {
		// Looks up the name prefixed by faseAtual.
		return realizacoes.contains(nomeRealizacaoFase(faseAtual, realizacao));
	}
	public boolean realizou(String realizacao) {
		return realizacoes.contains(realizacao);
	}
	
	private void tocarAleatorio(String prefixo, int primeiro, int ultimo) throws Exception {
		// Plays a random numbered clip, e.g. "gritos2.ogg", for prefix "gritos" and range 1..3.
		new Tocar(prefixo + Matematica.randomInt(primeiro, ultimo) + ".ogg").executar();
	}

	private void ganharExtra(SpriteVivo wl, int val) {
		try {
			// Extras show a popup but are not added to score; Resultado counts them separately
			// from the achievement set.
			if (resultado != null) 
				return;
			
			popupnum(wl,val, 0.6);
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	private void pontuar(SpriteVivo wl, int val) throws Exception {
		// Points stop counting once the stage is finished or a result exists.
		if (resultado != null || status_finished)
			return;
		score += val;
		// Popup size grows with the value: 10 points give 0.2, and 40 give 0.8.
		popupnum(wl, val, val * 0.02);
	}  

	public void popupnum(SpriteVivo wl, int val, double tam) throws Exception {
		TelaViva tela = wl.tela;
		// Shows digits at an offset of +0.2 on x and y from the sprite and fires the "popupnum"
		// event. The score and health displays are refreshed even when no number sprite is
		// available.
		SpriteVivo num = tela.efeito("numero");
		if (num != null)
		{
			num.tamanho(tam,tam);
			num.definirXYZPara(wl);
			num.sx.definirValor(num.x() + 0.2);
			num.sy.definirValor(num.y() + 0.2);
			new digitos(""+val).executar(num);
			Ambiente.executarEvento("popupnum", num);
		}
		tela.defineNumero("pontos", score);
		tela.defineNumero("vida", vida);
	}

	@Override
	public String valor(String chave) {
		// Supplies placement values for scene keys, chosen by suffix (shoal, fish, stone, coral,
		// alga) and first letter. The l key returns the shoal size, a picks a new size, and y and
		// x return coordinates; x values carry a "gx" unit suffix.
		boolean shoal, fish = false, stone = false, coral = false, alga = false;
		
		// Each assignment records which suffix matched and stops at the first match.
		if (shoal = chave.endsWith("shoal"));
		else if (fish = chave.endsWith("fish"));
		else if (stone = chave.endsWith("stone"));
		else if (coral = chave.endsWith("coral"));
		else alga = chave.endsWith("alga");
		
		if (shoal || fish || stone || coral || alga) {
			switch (chave.charAt(0)) {
			case 'l':
				return ""+lshoal;
			case 'a':
				// Picks a new shoal size in 0.2..0.5; the switch then exits and it is returned
				// below.
				lshoal = Matematica.random(0.2f, 0.5f);
				break;
			case 'y':
				if (fish) {
					return ""+ Matematica.random(-.2f, 0.2f);
				} else if (alga) {
					return ""+ Matematica.random(-1.7f, -1.3f);
				} else if (coral) {
					// A coral sits 0.2 above the last stone's y, then the pending stone is
					// cleared, so coral keys must follow stone keys.
					ycoral += 0.2;
					float re = ycoral;
					ycoral = -100;
					return ""+ re;
				} else if (stone) {
					// The first stone picks a random height, and each further stone stacks 0.1
					// higher until a coral clears it.
					if (ycoral == -100) 
						ycoral = Matematica.random(-1.8f, -1.3f);
					else
						ycoral += 0.1;
					return ""+ ycoral;
				}
				// Each shoal y decrements the member counter, so three members share one centre.
				if (shoal)
					contshoal--;
				
				return ""+( yshoal+ Matematica.random(-.2f, 0.2f));
			case 'x':
				if (fish)
					return Matematica.random(-.2f, 0.2f)+"gx";
				else if (alga)
					return Matematica.random(-4f, 4f)+"gx";
				else if (coral) {
					float re = xcoral;
					xcoral = -100;
					return re+"gx";
				}
				else if (stone) {
					if (xcoral == -100) 
						xcoral = Matematica.random(-4f, 4f);
					return xcoral+"gx";
				} 
				// When the counter is at zero, a new shoal centre is chosen and three members are
				// allowed, each jittered by up to 0.2.
				if (shoal && contshoal == 0) {
					
					xshoal = Matematica.random(-.5f, 0.5f);
					yshoal = -0.5f + Matematica.random(-.5f, 0.5f);
					contshoal=3;
				}
				return ""+( xshoal + Matematica.random(-.2f, 0.2f));
			default:
				return "0";
			}
			return ""+lshoal;
		} else
			if (chave.equals("xefeito") || chave.equals("yefeito")) {
				// Effect offsets are random in -1..1; "rodagarbage" returns a random value in
				// 1..30, and any other key returns "0".
				return ""+Matematica.random(-1f, 1f);			
			}
				
		if (chave.equals("rodagarbage"))
			return ""+Matematica.random(1f, 30f);
		
		return "0";
	}

	@Override
	public HashSet<String> getAdRequest() {
		// Ad targeting keywords; the set holds each word once.
		HashSet<String> keywords = new HashSet();
		keywords.add("Action"); 
		keywords.add("Whale");
		keywords.add("Beast");
		keywords.add("Caribbean");
		keywords.add("Online Games");
		keywords.add("Whalers");
		keywords.add("Eaten");
		keywords.add("Fishing");
		keywords.add("Beast");
		keywords.add("Sea");
		keywords.add("War");
		return keywords;
	}
	
	
	
	public void estruturaCarregada(Estrutura est) throws Exception {
		
	}
	
	@Override
	public void telaCarregandoPre(JogoView jogoView, TelaViva novo) throws Exception {
		if (novo.tela.nome.equals("tela")) {
		}
	}
	
	@Override
	public String obterChaveAplicacao() {
		return  "KA";
	}
	
	@Override
	public String obterTituloDivisaoDeHighscores() { 
		// Highscore division per stage, e.g. "Release_fase2".
		return "Release_" + faseAtual;
	}
	
	@Override
	public String obterPropositoAplicacao() {
		
		return Ambiente.implementacaoUniversal().versaoDesenv() ? "Test" : "Release";
	}
	
	@Override
	public void telaCarregandoPos(JogoView jogoView, TelaViva novo) throws Exception {
		if (novo.tela.nome.equals("tela")) {
			// Keeps the game screen and spawns each script element by name; an unknown name only
			// shows a message.
			telaJogo = novo;
			
			if (elementosCarregados != null)
			for (KrakenScript.Elemento e : elementosCarregados) {
				if (e.nome.equals("Barco")) adicionarBarco(e.x.valor(), e.y.valor());
				else 
				if (e.nome.equals("Bloco"))	adicionarBloco(e.x.valor(), e.y.valor());
				else  
				if (e.nome.equals("Kraken")) adicionarKraken(e.x.valor(), e.y.valor());
				else  
				if (e.nome.equals("SmallGroup")) adicionarCardume(e.x.valor(), e.y.valor());
				else
				if (e.nome.equals("PeixeGrande")) adicionarPeixe(e.x.valor(), e.y.valor());
				else
				if (e.nome.equals("Doll")) adicionarDoll(e.x.valor(), e.y.valor());
				else
				
				
				Mensageiro.mensagem("Elemento desconhecido: "+e.nome);
			}
			  
			novo.adicionarSprite("splash1", "sprite/splash1()");
			novo.adicionarSprite("splash2", "sprite/splash2()");
			novo.adicionarSprite("splash3", "sprite/splash3()");
			
			
			// Effect sprites are created disabled, under the names later passed to efeito: 10 of
			// each bubble type, and 3 explosions, blood splats and number popups.
			for (int i=0; i<10; i++) {
				novo.adicionarSprite("bubbles1", "sprite/bubbles1(habilitado:nao)");
				novo.adicionarSprite("bubbles2", "sprite/bubbles2(habilitado:nao)");
			}
			for (int i=0; i<3; i++) {
				novo.adicionarSprite("explosion", "sprite/explosion(habilitado:nao)");
				novo.adicionarSprite("blood", "sprite/blood(habilitado:nao)");
				
				novo.adicionarSprite("numero", "sprite/numero(habilitado:nao)");
			}
			
			// The direction arrow sprite must exist on this screen, since passoFisico uses it
			// without a null check.
			novo.obterSpriteVivoNome("direcao").irParaFrente();
			
			novo.adicionarSprite("pts", "sprite/pts()");
			novo.adicionarSprite("pontos", "sprite/pontos()");
			novo.adicionarSprite("vd",  "sprite/vd()");
			novo.adicionarSprite("vida", "sprite/vida()");
		} 
		if (novo.tela.nome.contains("gameover"))
			if (jaExibiuEssaPorcaria == false) {
				jaExibiuEssaPorcaria = true;
				Mensageiro.torrada("We are working on more levels, with a lot of different enemies and monster upgrades.\n\nPlease let us know about your comments or suggestions!\n\nThanks for playing!\n\nSam - Programmer");
			}
	}

	@Override
	public void quadro() {
		try {
			// Turns raised flags into end screens while playing; each flag is cleared and the
			// state becomes MORTO so the screen loads once.
			if (est == EstadoJogo.INICIADO) {
				if (status_died)
				{
					Ambiente.view.carregar("died", true);
					est = EstadoJogo.MORTO;
					status_died = false;
				}
				
				if (status_timeover)
				{
					Ambiente.view.carregar("timeover", true);
					est = EstadoJogo.MORTO;
					status_timeover = false;
				}
				
				if (status_finished)
				{
					Ambiente.view.carregar("score", true);
					est = EstadoJogo.MORTO;
					status_finished = false;
				} 
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void criar() {
	}

	
	@Override
	public void interceptarPassoDeContadorDeTempo(ContadorDeTempoVivo cont, TelaViva telaViva) {
	}

	@Override
	public void interceptarInicioDeContadorDeTempo(CorteVivo destino) {
		// Timer cuts named "adicionar..." invoke the public no-argument method named by the text
		// before the first underscore on the next step. For example, "adicionarX_2" looks up
		// adicionarX; lookup failures are reported.
		if (destino.corte.nome.startsWith("adicionar"))
			try {
				Ambiente.view.executarNoProximoPasso(getClass().getMethod(destino.corte.nome.split("\\_")[0]), this);
			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionar(e);
			}
	}

	@Override
	public boolean debugFisica() {
		return false;
	}

	@Override
	public void interceptarExecucaoDeEventoAntes(Evento evento, SpriteVivo sp) {
		
	}

	@Override
	public void interceptarExecucaoDeEventoDepois(Evento evento, SpriteVivo sp) {
		
	}

	@Override
	public void toque(float x, float y) {
		try {
			if (telaJogo != null && est == EstadoJogo.INICIADO) {
			}
		} catch (Exception e) {
		}
	}	
	
	@Override
	public void arraste(float xc, float yc, float x, float y) {
		setaControle(x, y);
	}

	@Override
	public void finalizaArraste(float xc, float yc, float xa, float ya) {

		try {
			if (telaJogo != null && est == EstadoJogo.INICIADO) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void toqueDown(float xc, float yc) {
		setaControle(xc,yc);
	}
	
	@Override
	public void toqueUp(float x, float y) {
		paraControle(); 
	}
	
	float controleX;
	float controleY;
	
	boolean controleAtivo;
	
	
	@Override
	public boolean interceptaToqueEmSpriteConfirma(SpriteVivo m) {
		return true;
	}
	
	private void setaControle(float xc,float yc) { 
		
		// Converts the touch point to a steering vector: shifted by a base from the screen factor,
		// times 6, then scaled down to length 1.7 when longer. For example, a dist of 3.4 gives
		// factor 0.5, halving both axes.
		double xbase = 0.5*Medidas.fatorgx - 0.25;
		double ybase = 0.5*Medidas.fatorgy - 0.25;
		double calcx = xc + xbase;
		double calcy = yc + ybase;
		controleX = (float) (6 * calcx);
		controleY = (float) (6 * calcy);  
		float dist = Matematica.distancia(Math.abs(controleX), Math.abs(controleY));
		controleAtivo = true;
		float fator = 1;
		if (dist > 1.7) {
			fator = (1.7f / dist);
			controleX *= fator;
			controleY *= fator;
		}
		
		if (controleAtivo == false)
			paraControle();
		else {
			// The on-screen pin follows the finger only while the touch is inside the 1.7 radius.
			if (telaJogo != null && fator == 1) {
				 TelaViva status = Ambiente.view.telas.obterTela("stage_status"); 
				 if (status != null) {
					SpriteVivo cont = status.obterSpriteVivoNome("controle_pino");
					if (cont != null) {	
						cont.scx.definirValor(0);
						cont.scy.definirValor(0);
						cont.sx.definirValor(xc);
						cont.sy.definirValor(yc);
					}
				 }
			}
		}
	}	
	
	private void paraControle() {
		// Releasing stops steering and puts the pin back at the negated base offset.
		double xbase = Medidas.fatorgx * 0.5 - 0.25;
		double ybase = Medidas.fatorgy * 0.5 - 0.25;
		controleAtivo = false;
		
		if (telaJogo != null) {
			 TelaViva status = Ambiente.view.telas.obterTela("stage_status"); 
			 if (status != null) {
				SpriteVivo cont = status.obterSpriteVivoNome("controle_pino");
				if (cont != null) {	
					cont.scx.definirValor(0);
					cont.scy.definirValor(0);
					cont.sx.definirValor(-xbase);
					cont.sy.definirValor(-ybase);
				}
			 }
		}
	}
	
	@Override
	public void passoFisico(TelaViva telaViva) {
		// Everything below runs only for the game screen once its physics world exists.
		quadrosf++;
		try {
			if (telaViva == telaJogo && telaViva.mundo() != null) {  
				quadros++;
				
				int qt = 1;
				while (qt-- > 0) {
					// Shoals just bob in place here; their horizontal flight is set in the frame
					// schedule below.
					for (SpriteVivo s : telaViva.obterSpritesVivosNome("shoal"))
						nada(s);
					for (SpriteVivo fish : telaViva.obterSpritesVivosNome("fish")) {
						// tag2 0 marks a live fish. It swims with a speed oscillating in
						// -0.4..-0.1 and is eaten when within 0.34 of the head.
						if (fish.tag2 == 0){  
							fish.sx.definirVelocidade(Matematica.senoide(-0.4, -0.1, Math.toRadians(360d)*3.0/4.0 * telaViva.segundosFloat() + fish.tag));
							nada(fish);
							SpriteVivo whHead = whaleHead(whal); 
							if (whHead != null && fish.distanciaAte(whHead) < 0.34f) {
								morder();
								
								SpriteVivo ponto = telaJogo.efeito("blood", "rodar");
								if (ponto != null) {
									ponto.definirXYZPara(fish);
								}
	
								// A caught fish fades, stops and is marked tag2 = 1, so it is
								// skipped from then on.
								fish.transparencia.definirVelocidade(-1);
								fish.tag2 = 1;
								fish.sx.definirVelocidade(0);
								fish.sy.definirVelocidade(0);
								
								pontuar(fish,10);
								morrer(fish);
								
							} 
						}
					}
	
					// Builds the whale once both its sprites and composite exist. Parts are named
					// "wh0".."wh<n-1>" with the identity order.
					if (whal == null && telaViva.obterSpriteVivoNome("wh1") != null && telaViva.obterCompositoVivoNome("whale") != null)
					{
						try {
							CompositoVivo compWhale = telaViva.obterCompositoVivoNome("whale");
							
							int quantasPartesWhale = compWhale.sprites.size();
							whal = new SpriteVivo[quantasPartesWhale];
							
							int [] ordem = new int[quantasPartesWhale];
							for (int i=0; i<quantasPartesWhale; i++)
								ordem[i] = i;
							
							for (int i=0; i<quantasPartesWhale; i++) {
								whal[i] = telaViva.obterSpriteVivoNome("wh"+ordem[i]);
								new materializar().executar(whal[i]);
								
								whal[i].escalar(1);
								
								whal[i].massa(0.001f*balance_massa_kraken);
							}
							
							float minMax = 0.4f;
							float minMaxJaw = 4.4f;
							
							// Body chain 2..8 gets revolute joints limited to ±0.4 and distance
							// joints. Jaws 0 and 1 hinge on part 8 with ±4.4, so at least nine
							// parts are needed; otherwise whal is reset and setup retried next
							// step.
							telaJogo.mundo().juntaRevolucao(whal[2], whal[3], -minMax, minMax);
							telaJogo.mundo().juntaRevolucao(whal[3], whal[4], -minMax, minMax);
							telaJogo.mundo().juntaRevolucao(whal[4], whal[5], -minMax, minMax);
							telaJogo.mundo().juntaRevolucao(whal[5], whal[6], -minMax, minMax);
							telaJogo.mundo().juntaRevolucao(whal[6], whal[7], -minMax, minMax);
							telaJogo.mundo().juntaRevolucao(whal[7], whal[8], -minMax, minMax);
							
							telaJogo.mundo().juntaRevolucao(whal[8], whal[0], -minMaxJaw, minMaxJaw);
							telaJogo.mundo().juntaRevolucao(whal[8], whal[1], -minMaxJaw, minMaxJaw);
							
							telaJogo.mundo().juntaDistancia(whal[2], whal[3]);
							telaJogo.mundo().juntaDistancia(whal[3], whal[4]);
							telaJogo.mundo().juntaDistancia(whal[4], whal[5]);
							telaJogo.mundo().juntaDistancia(whal[5], whal[6]);
							telaJogo.mundo().juntaDistancia(whal[6], whal[7]);
							telaJogo.mundo().juntaDistancia(whal[7], whal[8]);
						} catch (Exception e) {
							whal = null;
							ConcentradorDeExcessoes.adicionar(e);
						}
					}
					
					SpriteVivo whHead = null;
					if (whal != null) {
						
						whHead = whaleHead(whal);
						
						// Bubble chance is 50 divided by jaw speed, so a faster whale passes a
						// smaller value.
						Vec2 velocidadeLinear = whal[0].corpo.getLinearVelocity();
						float velocidadeLinearFloat = velocidadeLinear.length(); 
						float possibilidadeBolha = 50/velocidadeLinearFloat;
						for (int i=0; i< whal.length; i++) {
							float dx = controleX;
							float dy = controleY;
							
							try {
								// Parts at or above y -0.1 are pulled down. Near the surface, with
								// speed above 1, they may also splash with a sound.
								if (whal[i].sy.valor() > (0-0.1f)) {
									whal[i].forcar(0, -0.005f);
									
									if (whal[i].sy.valor() > 0 && whal[i].sy.valor() < 0.2)
										if (velocidadeLinearFloat > 1) 
											if (Matematica.randomBoolean(10)) {
												SpriteVivo splash = telaJogo.efeito("splash"+Matematica.randomInt(1, 3), "rodar");
												new Tocar("agua"+Matematica.randomInt(1, 2)+".ogg").executar();
												splash.sx.definirValor(whal[i].x());
												splash.sy.definirValor(whal[i].y() + 0.2f);
									}
								} else {
									// Underwater parts emit rising, fading bubbles on even frames.
									// Below y -3 they are pushed up, and they feel drag at factor
									// 1.2.
									if (telaJogo.quadro % 2 == 0)
										if (Matematica.randomBoolean(possibilidadeBolha))
										{
											SpriteVivo bolha = telaJogo.efeito("bubbles"+Matematica.randomInt(1, 2), "rodar");
											bolha.sx.definirValor(whal[i].x());
											bolha.sy.definirValor(whal[i].y());
											bolha.sy.definirVelocidade(0.3);
											bolha.transparencia.definirVelocidade(-0.5);
										}
									
									if (whal[i].sy.valor() < -3)
										whal[i].forcar(0, 0.005f);
									
					                atritoComAAgua(whal[i],1.2f);
									    
									if (controleAtivo) { 
										// Only parts after index 3 are pushed by the control and
										// turned toward its angle, so the rear drags behind.
										if (i > 3)
											whal[i].forcar(controleX * 0.01f*balance_forca_kraken, controleY * 0.01f*balance_forca_kraken);
										
										
										float angle = Matematica.normalizarAnguloRadiano((float)Math.atan2(dy, dx));
										if (i > 3) {
											whal[i].forcarAngulo(angle, 25);
										}
									}
								} 
							} catch (Exception e) {
								ConcentradorDeExcessoes.adicionar(e);
							}
						}
						
						Body corpo = whal[whal.length-1].corpo;  
						float ztarget;
						// Camera zooms in from z = 3 toward 0.3 over the first three seconds,
						// easing by 1/20 per step. x and y ease by 1/5 toward a fifth of the last
						// part's position.
						if (telaViva.segundosFloat() < 3) 
							ztarget = 3-telaViva.segundosFloat();
						else
							ztarget =  0.3f;
						
						if (ztarget < 0.3f)
							ztarget = 0.3f;
						
						telaViva.zcamera += (ztarget - telaViva.zcamera) / 20.0;
						if (corpo != null) { 
							telaViva.ycamera += (corpo.getPosition().y/5 - telaViva.ycamera)/5;
							telaViva.xcamera += (corpo.getPosition().x/5 - telaViva.xcamera)/5;
						}
						
					}
					
					ArrayList<SpriteVivo> baleeiros = telaViva.obterSpritesVivosNome("whaler");
					if (baleeiros != null) {
						try {
							for (SpriteVivo wl : baleeiros) {
								if (wl.corpo != null) {
									// Whaler mass is reapplied every step so balance changes take
									// effect.
									wl.massa(0.005f*balance_massa_whaler);
									passoAnimacaoWhalers(wl);
									
									
								}
							}
						} catch (Exception e) {
							ConcentradorDeExcessoes.adicionar(e);
						}
					}
					
					ArrayList<SpriteVivo> dolls = telaViva.obterSpritesVivosNome("doll");
					if (dolls != null) {
						try {
							for (SpriteVivo dl : dolls) { 
								if (dl.corpo != null) {
									dl.massa(0.001f);
									aplicarEmpuxoEGravidade(dl,1);
									atritoComAAgua(dl, 1);
								}
								
								
							}
						} catch (Exception e) {
							ConcentradorDeExcessoes.adicionar(e);
						}
					}
					for (SpriteVivo sv : telaViva.obterSpritesVivosNome("doll")) {
						// A visible doll within 0.4 of the head starts fading and counts as a
						// kill.
						if (sv.habilitado() && sv.transparencia.valor() == 1 && sv.distanciaAte(whHead) < 0.4)
						{
							sv.transparencia.definirVelocidade(-1);
							morrer(sv);
						}
					} 
					
					// Boat list refreshes when missing and every tenth frame.
					if (barcos == null || telaViva.quadro % 10 == 0)
						barcos = telaViva.obterCompositosVivosNome("boat");
				
					SpriteVivo direcao = telaViva.obterSpriteVivoNome("direcao");
					// Every tenth frame the arrow aims at the nearest boat not yet destroyed,
					// using its first sprite. The arrow shows only when that boat is farther than
					// 1.
					if (whHead != null && barcos != null && telaViva.quadro % 10 == 0) {
						SpriteVivo proximo = null; float minDist = 0;
						for (CompositoVivo cv : barcos) {		 
							SpriteVivo inimigo = cv.sprites.get(0);
							if (morreu(inimigo) == false) {
								boolean ehEsse = false;
								float tempDist;
								if (proximo == null) {
									ehEsse = true;
									minDist = whHead.distanciaAte(inimigo);
								} else if ((tempDist = whHead.distanciaAte(inimigo)) < minDist) {
									minDist = tempDist;
									ehEsse = true;
								}
								if (ehEsse) {
									proximo = inimigo;
								} 
							}
						}
						if (proximo != null && minDist > 1) {
							double angulo = Math.toDegrees(whHead.anguloEntre(proximo));
							direcao.tag = (int)angulo;
							direcao.habilitado(true);
							direcao.transparencia.definirValor(1);
							direcao.transparencia.definirVelocidade(-0.3);
							
						}
						
					}
					
					double t = direcao.tag;
					double rotZ = direcao.srz.valor()-90;
					
					// Eases the arrow 10% toward its target each frame, with a 90-degree offset.
					// For example, with target 90 and current 90 it becomes (90 + 0)/10 + 90 = 99.
					direcao.srz.definirValor((t + 9*rotZ) / 10 + 90);
					
					
					telaJogo.obterSpriteVivoNome("air").sx.definirValor(telaJogo.xcamera);
					
					// Spreads per-kind work over ten frames: algae, stones, corals, sea cut,
					// helicopters with shoals, fish, shoals again and fish again.
					switch ((int)(telaViva.quadro % 10)) { 
					case 0:
						for (SpriteVivo s : telaJogo.obterSpritesVivosNome("alga")) {
							s.ciclaXNaCena(5*(float)Medidas.fatorgx);
						}
						break;
					case 1:
						for (SpriteVivo s : telaJogo.obterSpritesVivosNome("stone")) {
							s.ciclaXNaCena(5*(float)Medidas.fatorgx);
						}  
						break;
					case 2:
						for (SpriteVivo s : telaJogo.obterSpritesVivosNome("coral")) {
							s.ciclaXNaCena(5*(float)Medidas.fatorgx);
						}
						break;
					case 3: 
						SpriteVivo seacut = telaJogo.obterSpriteVivoNome("seacut");
						if (seacut != null) {
							seacut.sx.definirValor(telaJogo.xcamera);
						}  
						break;	
					case 4:
						for (SpriteVivo sp : telaJogo.obterSpritesVivosNome("helicopter5")) {
							// Helicopter state in tag2: 0 sets the 50..150 angle range, and 1
							// fires a shot and flame. 2 waits for the shot to disable, then swings
							// up, 3 swings back at 150, and 4 returns to 0 at 50.
							if (sp.tag2 == 0) {
								sp.srz.definirLimites(50, 150);
								sp.srz.definirValor(50);
								sp.tag2 = 1;
							}
							
							if (sp.tag2 == 1) {
								SpriteVivo shoot = telaJogo.efeito("shoot","rodar");
								
								shoot.tag2 = 0;
								shoot.definirXYZPara(sp);
								shoot.sz.definirValor(shoot.sz.valor()-0.1f);
								shoot.mover(-0.2f, -0.2f);
								shoot.srz.definirValor(sp.srz.valor());
								
								
								shoot.irParaFrente();
								
								
								
								shoot.tag2 = 0;
								sp.spriteAuxiliar = shoot;
								
								SpriteVivo fire = telaJogo.efeito("fire", "rodar");
								
								fire.definirXYZPara(sp.spriteAuxiliar);
								fire.srz.definirValor(sp.srz.valor());
								fire.sy.definirVelocidade(-3);
								fire.sx.definirVelocidade(-3);
								
								
								
								sp.tag2 = 2;
							} else if (sp.tag2 == 2) {
								if (sp.spriteAuxiliar.habilitado() == false) {
									sp.srz.definirVelocidade(100);
									sp.tag2 = 3;
								}
							} else if (sp.tag2 == 3) {
								if (sp.srz.valor() >= 150) {
									sp.srz.definirVelocidade(-100);
									sp.tag2 = 4;
								}
							} else if (sp.tag2 == 4) {
								if (sp.srz.valor() <= 50) {
									sp.tag2 = 0;
								}
							}
						}
						// segue para o caso 8
					case 8:
						for (SpriteVivo s : telaJogo.obterSpritesVivosNome("shoal")) {
							s.ciclaXNaCena(5*(float)Medidas.fatorgx);
							float vel = 0.3f;
							if (whHead != null) {
								float dist = s.distanciaAte(whHead);
								float DIST_MINIMA = 0.8f; 
								// A shoal within 0.8 of the head flees away from it faster, e.g.
								// at distance 0.3 speed is 2 + 0.3 × 0.5 = 2.15.
								if (dist < DIST_MINIMA) { 
									vel  = (float) (2 + 0.3*(DIST_MINIMA - dist));
									if (s.sx.valor() <  whHead.sx.valor())
										s.sry.definirValor(0);
									else
										s.sry.definirValor(180);
								}
							}
							  
							float fatorDir = 1;
							// Heading 0 means moving toward negative x.
							if (s.sry.valor() == 0)
								fatorDir = -1;
							s.sx.definirVelocidade(vel*fatorDir); 
						}
						break;
					case 5:
						for (SpriteVivo s : telaJogo.obterSpritesVivosNome("fish")) {
							s.ciclaXNaCena(5*(float)Medidas.fatorgx); 
						}
						break;  
					case 9:
						for (SpriteVivo s : telaJogo.obterSpritesVivosNome("fish")) {
							s.ciclaXNaCena(5*(float)Medidas.fatorgx);
						}
						break;
					}
					  
					// Boat part state in tag2: 0 afloat, 1 capsized, 2 broken.
					for (CompositoVivo bark : barcos) {
						boolean primeiraParte = true;
						boolean quebrar = false;
						for (SpriteVivo bk : bark.sprites) {
							if (bk != null && bk.possuiCorpoFisico())
							try {
								// A capsized flag from the previous step breaks the boat now: 40
								// points, three explosions, kill registration and a sound.
								if (bk.tag2 == 1) {
									bk.tag2 = 2;
									quebrar = true;
									
									pontuar(bk,40);
									
									for (int i=0; i<3; i++) {
										SpriteVivo explosao = telaJogo.efeito("explosion","rodar");
										explosao.irParaFrente();
										explosao.sx.definirValor(bk.x()+Matematica.random(-0.2, 0.2));
										explosao.sy.definirValor(bk.y()+Matematica.random(-0.2, 0.2));
									}
									
									morrer(bk);
									
									
									
									new Tocar("quebrando"+Matematica.randomInt(1, 2)+".ogg").executar();
								}
								
					            aplicarEmpuxoEGravidade(bk,1);
					            // Boats feel triple drag. Unbroken parts are kept upright with
					            // strength 10.
					            atritoComAAgua(bk, 3); 
								if (bk.tag2 != 2) {
									if (primeiraParte) {
										// Only the first part decides capsizing, when its angle
										// exceeds 0.45 rad.
										if (bk.tag2 == 0 && Math.abs(bk.corpo.getAngle()) > 0.45) {
											bk.tag2 = 1;
										}
									}
									bk.forcarAngulo(0, 10);
								}
							} catch (Exception e) { 
								ConcentradorDeExcessoes.adicionar(e);
							}
							primeiraParte = false;
						}
						// Breaking removes all joints so the parts drift apart.
						if (quebrar) {
							for (SpriteVivo bk : bark.sprites) {
								if (bk != null && bk.possuiCorpoFisico())
								{
									bk.destruirJuntas();
								}	
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
		
	}

	private SpriteVivo whaleHead(SpriteVivo[] whal) {
		// Head is the last part; null while the whale is not built.
		return whal == null ? null : whal[whal.length-1];
	}

	@Override
	public void quadro(TelaViva telaViva) {
		try {
			if (telaViva == telaJogo && telaViva.mundo() != null) {
				// Re-enables the game world on each frame of the game screen, updates the timer on
				// any "_status" screen while playing, and animates the score screen.
				telaViva.mundo().habilitado = true;
            } else if (est == EstadoJogo.INICIADO && telaViva.tela.nome.endsWith("_status")) {
            	reverTime(telaViva);
            } else
            if (telaViva.tela.nome.equals("score")) {
            	Resultado res = resultado;
            	if (res != null) {
            		// Each shown component grows as 40 × seconds², capped at its real value. For
            		// example, at 2 s, 160 points of a 300 score are shown.
            		int min = (int)(telaViva.segundosFloat()*telaViva.segundosFloat() * 40f);
            		int pt = Math.min(min,res.pontos);
            		int tp = Math.min(min,res.tempo);
            		int vd = Math.min(min,res.vida);
            		int ex = Math.min(min,res.extras);
            		int tot = pt+tp+vd+ex;
            		
            		// Marks the count-up done once the shown parts add up to the full total, which
            		// lets the highscore thread submit.
            		scoreTerminado = tot >= res.total();
            			
            		if ((telaViva.quadro % 50) == 5 || ( tot <= res.total())) { 
            			telaViva.defineNumero("scr_score", pt);
            			telaViva.defineNumero("scr_time", tp);
            			telaViva.defineNumero("scr_health", vd);
            			telaViva.defineNumero("scr_extras", ex);
            			telaViva.defineNumero("scr_total", Math.min(tot, resultado.total()));
            		}
            	}
            }
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}
	
	private void atritoComAAgua(SpriteVivo spriteVivo, float fator) throws Exception {
		// Drag per axis is -0.001 × velocity × factor, applied only above 0.1 in magnitude. For
		// example, vx = 2 with boat factor 3 gives fx = -0.006.
		fator = fator * balance_water_friction;
		if (spriteVivo.possuiCorpoFisico()) {
			Vec2 velocidadeLinear = spriteVivo.corpo.getLinearVelocity();
			float fx = 0, fy = 0;
			if (velocidadeLinear.x > 0.1f)
				fx = velocidadeLinear.x * -0.001f * fator;
			else
			if (velocidadeLinear.x < -0.1f)
				fx = velocidadeLinear.x * -0.001f * fator;
			
			if (velocidadeLinear.y > 0.1f)
				fy = velocidadeLinear.y * -0.001f * fator;
			else
			if (velocidadeLinear.y < -0.1f)
				fy = velocidadeLinear.y * -0.001f * fator;
			
			if (fx != 0 || fy != 0) {
				spriteVivo.forcar(fx, fy);
				
			}
		}
	}

	private void aplicarEmpuxoEGravidade(SpriteVivo spriteVivo, float fator) throws Exception {
		if (spriteVivo.possuiCorpoFisico()) {
			// Above the surface a constant pull of 0.01 × factor draws the body down. Below it,
			// buoyancy grows with depth, e.g. y = -0.4 gives 0.02 upward.
			if (spriteVivo.sy.valor() > 0) {
				spriteVivo.forcar(0, -0.01f * fator);
			}
			else {
				double diferencaPratica = spriteVivo.sy.valor() - 0;
				
					spriteVivo.forcar(0, 0.05f * fator * -diferencaPratica);
			}
		}
	}
	
	private void nada(SpriteVivo s) {
		// Sine-driven tilt in -10..10 and height in -0.6..-0.4, phase-shifted by the sprite's
		// random tag.
		float sf = s.tela.segundosFloat()+s.tag;
		s.srz.definirValor(Matematica.senoide(-10, 10, sf));
		s.sy.definirValor(Matematica.cosenoide(-0.6, -0.4, sf));		
	}

	@Override
	public void iniciaContato(SpriteVivo o1, SpriteVivo o2) { 
		
	}
	
	@Override
	public boolean colide(SpriteVivo spriteA, SpriteVivo spriteB) {
		try {
			// A "monster" sprite on frame 7 passes through "objetos". Broken boat parts (tag2 2)
			// hit everything, and other pairs collide only when their view names start with
			// different letters.
			if ((spriteA.nomeview.equals("monster") && spriteA.quadro == 7 && spriteB.nomeview.equals("objetos") ) ||
					(spriteB.nomeview.equals("monster") && spriteB.quadro == 7 && spriteA.nomeview.equals("objetos")))
				return false;
			return (spriteA.tag2 == 2 || spriteB.tag2 == 2) ? true : spriteA.nomeview.charAt(0) != spriteB.nomeview.charAt(0);
		} catch (Exception e) {}
		return false;
	}
	
	class KrakenGoal {
		
		/**
		 * Raw goal text, used as the achievement name for extra goals.
		 */
		String codigo;

		public KrakenGoal(String codigo) {
			super();
			this.codigo = codigo;
		}
		
		ArrayList<KrakenSubGoal> subObjetivos = new ArrayList();
		
		class KrakenSubGoal {
			
			/**
			 * Defaults stand for three whalers with no time rule; criarGoal overwrites quantity
			 * and object.
			 */
			String objeto = "Whaler";
			int quantidade = 3;
			int tempo = -1;
			boolean cumprido = false;

		}
	}
	
	class Resultado {
		
		boolean ganhou;
		int pontos;
		int vida;
		int tempo;
		int extras;

		/**
		 * Sum of points, remaining time, health and extras, fixed at construction.
		 */
		int total;

		public Resultado(boolean won, int scores, int life, int time, int extras) {
			this.ganhou = won;
			this.pontos = scores;
			this.vida = life;
			this.tempo = time;
			this.extras = extras;
			this.total = this.pontos + this.tempo + this.extras + this.vida;
		}
		
		public int total() {
			return total;
		}
	}
	
	enum EstadoJogo {
		PARADO, INICIADO, MORTO; 
	}
	
	KrakenScript ksCarregado;
	
	@Override
	public void transformarDoNadaAntes(MeshItem meshItem, Matrixes modelMatrix) {
		
	}

	@Override
	public void transformarDoNada(MeshItem meshItem, Matrixes modelMatrix) {
		
	}

	@Override
	public void interceptaEmissaoDeParticula(TelaViva telaViva, EmissorDeParticulasVivo eps, SpriteVivo sprite) {
		
	}

	@Override
	public String interceptaEmissaoDeParticulaDefineReferenciaASprite(TelaViva telaViva, EmissorDeParticulasVivo eps, Sprite p) {
		return null;
	}
	
	@Override
	public void iniciarJogo() {
	}
	
	@Override
	public void interceptarSetup() throws Exception {
		// Balance values are read at setup and again on every stage load.
		obterVariaveisDeBalance();
	}

	private void obterVariaveisDeBalance() throws Exception {
		balance_forca_kraken = ServicoBluePixel.selecionarBalanceFloat("kraken_pw", "1.0");
		balance_massa_kraken = ServicoBluePixel.selecionarBalanceFloat("kraken_ms", "1.0");
		balance_massa_whaler = ServicoBluePixel.selecionarBalanceFloat("whaler_ms", "1.0");
		balance_water_friction = ServicoBluePixel.selecionarBalanceFloat("water_friction", "1.0");
		balance_level_count = ServicoBluePixel.selecionarBalanceInt("level_count", "3");
	}

	@Override
	public void interceptarAtualizacaoDeVolume(boolean ligado) {
		
	}
	
	@Override
	public void atualizarMultiToque() {
	}

}
