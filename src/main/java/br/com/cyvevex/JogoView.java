/*
 * Runs a game on an OpenGL ES 2 surface. It turns raw touch events into game coordinates and
 * builds or drops live screens from a parsed structure, calling the game implementation found
 * through Ambiente at each stage. Touch handling keeps per-gesture state (down point, last move
 * point, last action) across onTouchEvent calls, and the multitouch tracker keeps copies of events
 * that ultimoToque reads later. Each frame the inner renderer first uploads bitmaps queued in the
 * static bitmapsParaCarregar, then runs the game step and draws the live screens. A screen goes
 * live only after every element's pre step and then every post step has run.
 */
package br.com.cyvevex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import br.com.cyvevex.biblioteca.JogoRGL4Generico;
import br.com.cyvevex.alrabex.BitmapCarregar;
import br.com.cyvevex.alrabex.Index;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.TelasVivas;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.alrabex.shading.HandleSet;
import br.com.cyvevex.alrabex.shading.Matrixes;
import br.com.cyvevex.alrabex.shading.ShaderLoader;
import br.com.cyvevex.alrabex.shading.SpriteRenderer;
import br.com.cyvevex.alrabex.shading.Utilitarios;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;
import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.impl.sprite.view;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Configuracoes;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Elemento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Estrutura;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Sprite;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Tela;
import br.com.cyvevex.metricas.Medida;
import br.com.cyvevex.metricas.Medidor;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JogoView extends GLSurfaceView {
	public static final float EYE_Z = 0.5f;
	public static final float UPY = 4.0f;
	public static final float ESTICA_XYZ = 10.0f;
	/**
	 * Queue of bitmaps waiting for a GL texture. It is drained only in onDrawFrame, where GL calls
	 * have a current context; entries stay queued until the next frame.
	 */
	public static ConcurrentLinkedQueue<BitmapCarregar> bitmapsParaCarregar = new ConcurrentLinkedQueue<BitmapCarregar>();
	public Estrutura est;
	public TelasVivas telas = new TelasVivas();
	JogoView jogoView = this;
	float mPreviousX;
	float mPreviousY;
	float lastMoveX, touchDownX;
	float lastMoveY, touchDownY;
	MotionEvent ultimoDown;
	MotionEvent toquePrimario;
	/**
	 * Sentinel in lastMoveX/lastMoveY meaning no move since the last down. It lets a release tell
	 * a tap from a drag and choose which point to report.
	 */
	private static final int NADA = -100000;

	/**
	 * Last DOWN, MOVE, UP or POINTER action handled; -1 before the first touch.
	 */
	int ultimaAcaoDeToque = -1;

	/**
	 * Pointer id to the event that put that pointer down; the entry is removed on its POINTER_UP.
	 */
	ConcurrentHashMap<Integer, MotionEvent> pointers = new ConcurrentHashMap<Integer, MotionEvent>();
	Controlador cont;
	/**
	 * Pointer count of the last event, forced to 0 once the last finger lifts.
	 */
	int pointerCount = 0;
	MotionEvent ultimoMotionEvent = null;

	JogoRGL4Generico jogoActivity;

	public JogoView(Context con, Controlador cont, JogoRGL4Generico jogoAB) {
		super(con);
		Ambiente.view = this;
		jogoActivity = jogoAB;
		final ActivityManager activityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 is 2.0.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		if (supportsEs2) {
			// Request an OpenGL ES 2.0 compatible context.
			setEGLContextClientVersion(2);
			setRenderer(new JogoRenderer(con, telas));
			this.cont = cont;
		} else {
			// Without ES 2 no renderer is set and cont stays null; the error is recorded rather
			// than thrown.
			ConcentradorDeExcessoes
					.adicionar(new Exception(
							"OpenGL ES 2 nao suportado."));
		}
	}
	
	/**
	 * Posts a reflective call of a no-argument method on o to the UI thread through Ambiente.cont;
	 * any exception, including one thrown by the method, goes to ConcentradorDeExcessoes instead
	 * of the caller.
	 */
	public void executarNoProximoPasso(final Method method, final Object o) {
		Ambiente.cont.runOnUiThread(new Runnable() {
			public void run() {
				try {
					method.invoke(o);
				} catch (Exception ex) {
					ConcentradorDeExcessoes.adicionar(ex);
				}
			}
		});
	}

	private void processarMultitouch(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
				|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			// The action index tells which pointer changed in a POINTER_DOWN or POINTER_UP.
			int id = event.getPointerId(event.getActionIndex());

			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				pointers.put(id, event);
			} else {
				pointers.remove(id);
			}
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				toquePrimario = null;
			} else {
				// Copies: the framework recycles the dispatched event once onTouchEvent returns.
				toquePrimario = MotionEvent.obtain(event);
			}
		}

		pointerCount = event.getPointerCount();
		// Copy kept for rastrearUltimoToque after the framework reuses the dispatched event.
		ultimoMotionEvent = MotionEvent.obtain(event);
		
		// The game is told only after both pointerCount and ultimoMotionEvent are updated, so it
		// reads consistent values.
		Ambiente.implementacao().atualizarMultiToque();
		
		// se o ultimo dedo restante fez UP/POINTER_UP, nao resta nenhum toque
		if (pointerCount == 1 && (ultimoMotionEvent.getAction() == MotionEvent.ACTION_UP || ultimoMotionEvent.getAction() == MotionEvent.ACTION_POINTER_UP)) {
			pointerCount = 0;
			Ambiente.implementacao().atualizarMultiToque();
		}
	}

	public int quantosDedos() {
		return pointerCount;
	}
	
	/**
	 * Picks the coordinates of the latest touch. With one finger and a live primary copy it uses
	 * that copy; otherwise it reads the pointer at index count-1 of the last event, e.g. index 1
	 * with two fingers. It returns null when no event was seen or the count is 0.
	 */
	private MotionEvent.PointerCoords rastrearUltimoToque() {
		MotionEvent.PointerCoords pc = null;
		int quantosDedos = pointerCount;
		MotionEvent t = ultimoMotionEvent;
		Log.d("touch", "rastrearUltimoToque " + quantosDedos + " " + (t != null ? t.getActionIndex() : -1));
		if (t == null) {
			Log.d("touch", "ultimoMotionEvent null.");
		} else {
			pc = new MotionEvent.PointerCoords();
			// PEGA O ULTIMO TOQUE: COM UM DEDO SO, USA O TOQUE PRIMARIO.
			if (quantosDedos == 1 && toquePrimario != null) {
				toquePrimario.getPointerCoords(toquePrimario.getActionIndex(), pc);
				Log.d("touch", "ultimo toque \ufffd o primario.");
			} else {
				int lastIndex = quantosDedos - 1;
				if (lastIndex >= 0) {
					int s = t.getHistorySize();
					if (s == 0) {
						t.getPointerCoords(lastIndex, pc);
						Log.d("touch", "ultimo toque sem history.");
					} else {
						// History index 0 is the oldest batched sample in the event, not its
						// current position.
						t.getHistoricalPointerCoords(lastIndex, 0, pc);
						Log.d("touch", "ultimo toque \ufffd item do history.");
					}
				} else {
					Log.d("touch", "retornando null.");
					pc = null;
				}
			}
		}
			
		return pc;
	}
	
	/**
	 * Returns the shared xyRetornado array, overwritten on every call, so a caller that keeps the
	 * point must copy it; null when there is no touch.
	 */
	public float[] ultimoToque() {
		float[] r;
		MotionEvent.PointerCoords pc = rastrearUltimoToque();
		if (pc == null) {
			r = null;
		} else {
			converterCoordenadaDeTelaParaBPGL(pc, xyRetornado);
			r = xyRetornado;
		}
		return r;
	}
	
	private float xyRetornado[] = new float[2];
	
	private void converterCoordenadaDeTelaParaBPGL(MotionEvent.PointerCoords pointerCoords, float[] xy) {
		converterCoordenadaDeTelaParaBPGL(pointerCoords.x, pointerCoords.y, xy);
	}

	/**
	 * Maps pixels to game units centred on the screen with y pointing up. Example: width 1000 and
	 * x 750 give 0.25 * fatorgx; y 0 gives 0.5 * fatorgy, the top edge.
	 */
	private void converterCoordenadaDeTelaParaBPGL(float x, float y, float[] xy) {
		xy[0] = (float) ((x / Ambiente.width - 0.5f) * Medidas.fatorgx);
		xy[1] = (float) (-(y / Ambiente.height - 0.5f) * Medidas.fatorgy);
	}
	
	float[] xy = new float[2];

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw getAction keeps the pointer index bits, so a POINTER_DOWN or POINTER_UP for index 1
		// or more matches none of the values below and reaches only processarMultitouch.
		int acaoAtual = event.getAction();

		// isso aqui descarta as PointerIDs, coisas de multitouch
		if (acaoAtual == MotionEvent.ACTION_DOWN
				|| acaoAtual == MotionEvent.ACTION_POINTER_DOWN) {
			// iniciar o controle individual dos eventos
			ultimoDown = event;
			// getX/getY read pointer 0 of the event.
			converterCoordenadaDeTelaParaBPGL(event.getX(), event.getY(), xy);
			touchDownX = xy[0];
			touchDownY = xy[1];
			// Clears the move point so a release with no move in between counts as a tap.
			lastMoveX = NADA;
			lastMoveY = NADA;
			Ambiente.implementacao().toqueDown(touchDownX, touchDownY);
		} else if (acaoAtual == MotionEvent.ACTION_MOVE) {
			arrasta(ultimoDown, event);
		} else if (acaoAtual == MotionEvent.ACTION_UP
				|| acaoAtual == MotionEvent.ACTION_POINTER_UP) {
			// A tap is a release right after a down, or a release whose last move stays within 0.1
			// game units of the down point on both axes. Example: down (1.0, 2.0) with last move
			// (1.05, 1.98) is a tap.
			if (ultimaAcaoDeToque == MotionEvent.ACTION_DOWN
					|| ultimaAcaoDeToque == MotionEvent.ACTION_POINTER_DOWN
					|| (lastMoveX != NADA && Math.abs(lastMoveX - touchDownX) < 0.1 && Math
							.abs(lastMoveY - touchDownY) < 0.1)) {
				toque(event);
			}

			// After a move the drag end is also reported, so a short drag yields both a tap and a
			// drag end.
			if (ultimaAcaoDeToque == MotionEvent.ACTION_MOVE) {
				Ambiente.implementacao().finalizaArraste(touchDownX,
						touchDownY, lastMoveX, lastMoveY);
			}

			// Release point is the last move point if any, else the down point.
			Ambiente.implementacao().toqueUp(
					lastMoveX != NADA ? lastMoveX : touchDownX,
					lastMoveY != NADA ? lastMoveY : touchDownY);
		}

		// Recorded after the branches above, so they compare against the previous action.
		if (acaoAtual == MotionEvent.ACTION_DOWN
				|| acaoAtual == MotionEvent.ACTION_MOVE
				|| acaoAtual == MotionEvent.ACTION_UP
				|| acaoAtual == MotionEvent.ACTION_POINTER_UP
				|| acaoAtual == MotionEvent.ACTION_POINTER_DOWN) {
			ultimaAcaoDeToque = acaoAtual;
		}

		// Always returns true so the view keeps receiving the rest of the gesture.
		processarMultitouch(event);

		return true;
	}

	private void arrasta(MotionEvent ultimoDown, MotionEvent event) {
		// Same formula as converterCoordenadaDeTelaParaBPGL, applied to pointer 0.
		float x = (float) ((event.getX() / Ambiente.width - 0.5f) * Medidas.fatorgx);
		float y = (float) (-(event.getY() / Ambiente.height - 0.5f) * Medidas.fatorgy);
		lastMoveX = x;
		lastMoveY = y;
		Ambiente.implementacao().arraste(touchDownX, touchDownY, x, y);
	}

	private void toque(MotionEvent event) {
		// While cliqueInterrompido is set, neither a sprite nor the game receives the tap.
		if (telas.cliqueInterrompido)
			return;

		// The hit test uses the down point, not the release point.
		float x = touchDownX;
		float y = touchDownY;

		SpriteVivo maiorPrioridade = null;

		// A candidate must be enabled, more than 0.1 opaque, accepted by the game and have touch
		// actions. Each later hit overwrites the earlier one, so the last matching sprite in
		// obterTodosOsSprites order wins.
		for (SpriteVivo sv : telas.obterTodosOsSprites()) {
			if (sv.habilitado() && sv.transparencia.valor() > 0.1f) {
				if (Ambiente.implementacao().interceptaToqueEmSpriteConfirma(sv)) {
					// Distance from the tap to sv.x() - scx, tested against half of w2. Example: x
					// 1, sv.x() 1.5, scx 0.2, w2 2 give |1 - 1.5 + 0.2| = 0.3 < 1, a hit.
					double xmenosscx = Math.abs(x - sv.x()
							+ sv.scx.valor());
					double ymenosscy = Math.abs(y - sv.y()
							+ sv.scy.valor());
					Logador.println("Verificando sprite " + sv.ref.nome);
					// pelo tamanho da mascara
					boolean acao = sv.possuiAcoesToque();
					if (acao
							&& ymenosscy < sv.h2.valor() / 2
							&& xmenosscx < sv.w2.valor() / 2) {
						Logador.println("Contato " + sv.ref.nome + " x " + x + " " + sv.x() + " "
								+ xmenosscx + " " + sv.w2 + " y " + y + " " + sv.y() + " " + ymenosscy
								+ " " + sv.h2 + " vai? " + (xmenosscx < sv.w2.valor())
								+ " " + (ymenosscy < sv.h2.valor()));

						maiorPrioridade = sv;
					}
				}
			}
		}

		if (maiorPrioridade != null) {
			try {
				// A sprite returning true consumes the tap; a false result or an exception lets
				// the game's own toque run at the down point.
				if (maiorPrioridade.toque())
					return;
			} catch (Throwable ex) {
				ConcentradorDeExcessoes.adicionar(ex);
			}
		}

		Ambiente.implementacao().toque(x, y);
	}

	/**
	 * Keeps the structure for the name-based loaders, notifies the game, then loads the first
	 * screen in s.
	 */
	public void carregar(Estrutura est) throws Exception {
		this.est = est;
		Ambiente.implementacao().estruturaCarregada(est);
		carregar(est.telas.s[0]);
	}

	public void carregar(Tela telaParsed) throws Exception {
		Logador.println("carregar " + telaParsed.nome);
		synchronized (telas) {
			TelaViva telaViva = telas.obterTela(telaParsed);
			if (telaViva != null) {
				// caso ja tenha sido criada, desconsidera.
				return;
			}
		}
		
		// Requests a collection before allocating the new screen's objects.
		System.gc();

		// The screen sits in the loading set while it is built and goes live only after every
		// element has run. It is added to the live set before it leaves the loading set, so it is
		// always in one of the two; a failed load leaves the loading set without going live.
		TelaViva novo = new TelaViva(telaParsed);
		synchronized (telas) {
			telas.adicionarCarregando(novo);
		}
		try {
			// Each element's pre result is passed back to the same element's post step by index.
			Object[] o = new Object[telaParsed.as.length];
			int index = 0;
			for (ReferenciaAElemento ae : telaParsed.as) {
				Elemento el = ae.el;
				o[index++] = el.executarPre(this, novo, ae);
			}
			// The game hooks run after all pre steps and again after all post steps, each before
			// the screen goes live.
			Ambiente.implementacao().telaCarregandoPre(this, novo);		
			index = 0;
			for (ReferenciaAElemento ae : telaParsed.as) {
				Elemento el = ae.el;
				el.executarPos(this, novo, ae, o[index++]);
			}
			Ambiente.implementacao().telaCarregandoPos(this, novo);		
			synchronized (telas) {
				telas.adicionar(novo);
			}
		} finally {
			// Runs on success or failure; a failure still propagates to the caller.
			synchronized (telas) {
				telas.removerCarregando(novo);
			}
		}
	}

	/**
	 * Lighter load: only the view actions of sprites get executarPre(null), there is no loading
	 * set and no game hook, and every post step receives null.
	 */
	public void precarregar(Tela telaParsed) throws Exception {
		synchronized (telas) {
			TelaViva telaViva = telas.obterTela(telaParsed);
			if (telaViva != null) {
				// caso ja tenha sido criada, desconsidera.
				return;
			}
		}
		
		System.gc();

		TelaViva novo = new TelaViva(telaParsed);
		Object[] o = new Object[telaParsed.as.length];
		int index = 0;
		// todos os pre das views dos sprites antes de todos os pos
		for (ReferenciaAElemento ae : telaParsed.as) {
			Elemento el = ae.el;
			if (el instanceof Sprite) {
				Sprite sp = (Sprite)el;
				for (Acao viewC : sp.as) {
					if (viewC instanceof view) {
						view oview = (view)viewC;
						oview.executarPre(null);
					}
				}
			}
		}
		for (ReferenciaAElemento ae : telaParsed.as) {
			Elemento el = ae.el;
			el.executarPos(this, novo, ae, o[index++]);
		}
		
		synchronized (telas) {
			telas.adicionar(novo);
		}
	}

	/**
	 * Removes the screen if it is live; a screen that is not live is ignored.
	 */
	public void descarregar(Tela telaParsed) throws Exception {
		Logador.println("descarregar " + telaParsed.nome);
		synchronized (telas) {
			TelaViva tv = telas.obterTela(telaParsed);
			if (tv != null) {
				telas.remover(tv);
			}
		}
	}

	public void carregar(final String tela) throws Exception {
		carregar(tela, false);
	}

	/**
	 * Loads by name, synchronized on the view so name-based loads never overlap. Errors, including
	 * a missing structure, are recorded rather than thrown; asynchronous mode starts a new thread
	 * per call.
	 */
	public void carregar(final String tela, boolean assincrono) throws Exception {
		final JogoView jogo = this;
		Runnable car = new Runnable() {
			public void run() {
				try {
					synchronized (jogo) {
						Estatisticas.obterInstancia().cargaTela(tela);
						if (est == null) {
							throw new Exception(
									"Tentando carregar tela pelo nome " + tela
											+ ", quando ainda não existe estrutura onde o nome pode ser buscado.");
						}
						carregar(est.obterTela(tela));
					}
				} catch (Throwable ex) {
					ConcentradorDeExcessoes.adicionar(ex);
				}
			}
		};
		if (assincrono) {
			new Thread(car).start();
		} else {
			car.run();
		}
	}

	/**
	 * Unlike carregar, this is not synchronized on the view and throws to the caller. The
	 * statistic is recorded before the structure check.
	 */
	public void precarregar(final String tela) throws Exception {
		Estatisticas.obterInstancia().cargaTela(tela);
		if (est == null) {
			throw new Exception("Tentando precarregar tela pelo nome " + tela
					+ ", quando ainda não existe estrutura onde o nome pode ser buscado.");
		}
		precarregar(est.obterTela(tela));
	}

	public void descarregar(final String tela) throws Exception {
		Estatisticas.obterInstancia().descargaTela(tela);
		if (est == null) {
			throw new Exception("Tentando descarregar tela pelo nome " + tela
					+ ", quando ainda não existe estrutura onde o nome pode ser buscado.");
		}
		descarregar(est.obterTela(tela));
	}

	/**
	 * Must run on the GL thread with a current context. The blend function expects colour values
	 * already multiplied by alpha.
	 */
	private void loadGLTexture(GL10 gl, BitmapCarregar bc) throws Exception {
		// loading texture

		// enable alpha blending
		GLES20.glEnable(GLES20.GL_BLEND);

		GLES20.glBlendFunc(GLES20.GL_ONE/* sfactor */,
				GLES20.GL_ONE_MINUS_SRC_ALPHA/* dfactor */);

		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		// The id is kept on bc and bound to its name in Index once the upload is done.
		bc.mTextureId = textures[0];

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bc.mTextureId);

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// Without the flag the texture keeps GL's default repeat wrapping.
		if (Configuracoes.clampaTexturas) {
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);		
		}
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bc.bitmap, 0);
		// The minifying filter samples the mipmaps, so they are built from level 0.
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

		Index.bindar(bc.nome, bc.mTextureId);
		bc.carregou();
	}

	public class JogoRenderer implements Renderer {
		public JogoRenderer(Context cont, TelasVivas telas) {
			this.telas = telas;
			this.context = cont;
		}

		TelasVivas telas;
		SpriteVivo sprite;
		Context context;

		Matrixes matrixes = new Matrixes();
		HandleSet handleSet = new HandleSet();
		/**
		 * Set in onSurfaceCreated, so a recreated surface gets a freshly loaded program.
		 */
		int mProgramHandle;
		SpriteRenderer spriteRenderer;

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			try {
				Estatisticas.obterInstancia().gpu(gl);
				
				GLES20.glClearColor(0f, 0f, 0f, 0f); // reset color
				GLES20.glDepthRangef(0f, 5f);
				GLES20.glClearDepthf(1f);

				spriteRenderer = new SpriteRenderer();
				// If loading fails, the program handle and renderer keep their defaults and later
				// frame errors are caught in onDrawFrame.
				mProgramHandle = ShaderLoader.carregar();
			} catch (Exception ex) {
				ConcentradorDeExcessoes.adicionar(ex);
			}
		}

		/**
		 * Per-frame order: upload queued textures, apply a requested clear colour, run the game
		 * step, clear, bind the program and draw. The step runs before drawing, so each frame
		 * shows the updated state. The timing is closed even when an error is caught.
		 */
		public void onDrawFrame(GL10 gl) {
			Medida medDrawFrame = Medidor.iniciar("drawFrame");
			
			try {
				while (!bitmapsParaCarregar.isEmpty()) {
					BitmapCarregar bc = bitmapsParaCarregar.poll();
					loadGLTexture(gl, bc);
				}
				
				// Clearing the flag applies each requested colour once.
				if (Configuracoes.mudarClearColor) {
					GLES20.glClearColor(Configuracoes.clearr, Configuracoes.clearg, Configuracoes.clearb, Configuracoes.cleara);
					Configuracoes.mudarClearColor = false;
				}
				
				// invoca o motor do seu jogo para processar o passo. atualizando posicao dos objetos, coisas assim.
				ImplementacaoDoJogo imp = Ambiente.implementacao();
				if (imp != null) {
					Medida medQuadro = Medidor.iniciar("procQuadro");
					imp.quadro();
					Medidor.finalizar(medQuadro);
				}
				
				// limpa o frame buffer e o buffer com a profundidade de cada campo do objeto
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
						| GLES20.GL_DEPTH_BUFFER_BIT);

				// Add program to OpenGL environment
				GLES20.glUseProgram(mProgramHandle);
				// Shader handles are refreshed from the program every frame.
				Utilitarios.preencherHandlers(handleSet, mProgramHandle);

				try {
					telas.draw(gl, handleSet, matrixes, spriteRenderer);
				} catch (Exception ex) {
					ConcentradorDeExcessoes.adicionar(ex);
				}
			} catch (Throwable ex) {
				ConcentradorDeExcessoes.adicionar(ex);
			}
			Medidor.finalizar(medDrawFrame);
		}

		public void onSurfaceChanged(GL10 gl, int wid, int hei) {
			Ambiente.width = wid;
			Ambiente.height = hei;
			Ambiente.widthHeightMenor = Math.min(wid, hei);
			Ambiente.widthHeightMaior = Math.max(wid, hei);
			
			float aspecto = (float) Ambiente.width / (float) Ambiente.height;
			
			// a = 1/2 cateto d largura tela
			// b = altura
			// c = hipotenusa, raiz(a*a + b*b)
			// angulo = asin(a / c)
			float a = (EYE_Z / 2.0f) / aspecto * Ambiente.width / Ambiente.widthHeightMenor;
			float b = 0.125f;
			float c = (float) Math.sqrt(a * a + b * b);
			float asin = (float) Math.asin(a / c);
			float asinGraus = (float) Math.toDegrees(asin);
			
			Utilitarios.definirCamera(matrixes);
			// The camera takes the angle in radians; the degree value is used only in the
			// statistics string.
			Utilitarios.posicionarCamera(matrixes, aspecto, asin);
			
			Medidas.tamanhoTela(Ambiente.width, Ambiente.height);

			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			String metricas = "ds=" + displaymetrics.density + ",w="
					+ displaymetrics.widthPixels + ",h="
					+ displaymetrics.heightPixels + ",sD="
					+ displaymetrics.scaledDensity + "xdpi="
					+ displaymetrics.xdpi + ",ydpi=" + displaymetrics.ydpi;
			
			String proj = "a=" + a + "/b=" + b + "/c=" + c
					+ "/w=" + Ambiente.width + "/h="
					+ Ambiente.height + "/asin=" + asinGraus + "/aspecto="
					+ aspecto + "/measure=" + jogoView.getMeasuredWidth()
					+ "x" + jogoView.getMeasuredHeight() + "/bounds="
					+ jogoView.getTop() + "," + jogoView.getLeft() + ","
					+ jogoView.getBottom() + "," + jogoView.getRight() + "/"
					+ metricas;

			Estatisticas.obterInstancia().projecao(proj);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}
	}
}
