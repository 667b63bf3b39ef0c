package br.com.cyvevex.alrabex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.com.cyvevex.JogoView;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.alrabex.shading.HandleSet;
import br.com.cyvevex.alrabex.shading.Matrixes;
import br.com.cyvevex.alrabex.shading.SpriteRenderer;
import br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento.Executavel;
import br.com.cyvevex.bpgl4parse.impl.sprite.animacao;
import br.com.cyvevex.bpgl4parse.impl.sprite.materializar;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Sprite;
import br.com.cyvevex.movimentos.ValorVivo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jbox2d.collision.shapes.MassData;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;

/**
 * Um sprite vivo numa tela. A posicao, o pivo, a rotacao e a transparencia sao ValorVivo. Uma
 * celula tem ALTURA_PADRAO de altura e a largura na proporcao da celula do bitmap, ou o tamanho
 * dado em tamanho(w, h). Com corpo fisico, o corpo manda na posicao e no angulo.
 */
public class SpriteVivo extends ComponenteDeCena {
	/**
	 * CENTRO: o conteudo fica centrado na posicao do sprite nesse eixo (a fileira ignora o
	 * deslocamento e o pivo scx/scy e ignorado).
	 */
	public enum AlinhamentoX {
		NENHUM, CENTRO
	}

	public enum AlinhamentoY {
		NENHUM, CENTRO
	}

	public static final float ALTURA_PADRAO = 0.1f;
	static final String LETRAS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ        0123456789  .,:;?!-\ufffd&";
	static final String DIGITOS = "0123456789:?";

	public AlinhamentoX alinhamentoX = AlinhamentoX.NENHUM;
	public AlinhamentoY alinhamentoY = AlinhamentoY.NENHUM;
	public Body corpo;
	public Sprite ref;
	public TelaViva tela;
	public SpriteVivo mestre;
	public String nomemestre;
	public SpriteVivo spriteAuxiliar;
	public String nomeview;
	public int tag;
	public int tag2;
	public int quadro = 0;
	public int quadros = 1;
	public float fps = 10;
	public float fog = 0;
	public float fatorCameraX = 1;
	public float fatorCameraY = 1;
	public ValorVivo sx = new ValorVivo(0);
	public ValorVivo sy = new ValorVivo(0);
	public ValorVivo sz = new ValorVivo(0);
	public ValorVivo scx = new ValorVivo(0);
	public ValorVivo scy = new ValorVivo(0);
	public ValorVivo srz = new ValorVivo(0);
	public ValorVivo sry = new ValorVivo(0);
	public ValorVivo transparencia = new ValorVivo(1);
	public ValorVivo w2 = new ValorVivo(0);
	public ValorVivo h2 = new ValorVivo(0);
	public MeshItem mesh = new MeshItem(null);

	private volatile boolean habilitado = true;
	private volatile List<MeshItem> fileira;
	private volatile int[] celulasFileira;
	private float larguraFileira = 1;
	private int colunas = 1, linhas = 1;
	private double larguraDefinida = -1, alturaDefinida = -1;
	private double caixaW = 0, caixaH = 0;
	private boolean pixelsConhecidos;
	private Map<String, animacao> animacoes = new ConcurrentHashMap<String, animacao>();
	private volatile AnimacaoViva animacaoAtual;
	boolean efeito;
	long momentoEfeito;
	private List<Executavel> toques = new CopyOnWriteArrayList<Executavel>();

	public SpriteVivo(Sprite ref, TelaViva tela) {
		this.ref = ref;
		this.tela = tela;
	}

	@Override
	public String obterChave() {
		return ref != null ? ref.nome : nomeview;
	}

	// ---- textura e tamanho

	public void definirView(String nomeview) throws Exception {
		this.nomeview = nomeview;
		mesh.nomeTextura = nomeview;
		List<MeshItem> f = fileira;
		if (f != null)
			for (MeshItem m : f)
				m.nomeTextura = nomeview;
		if (nomeview != null && !Index.carregado(nomeview))
			Ambiente.carregarBitmap(mesh, nomeview);
		atualizarCaixa();
	}

	/**
	 * Decodifica o drawable de nome `nome` do pacote do app (sem escala de densidade) e o poe na
	 * fila de texturas da JogoView. Um nome ja pedido nao e decodificado de novo.
	 */
	public static void loadBitmap(MeshItem mesh, Resources res, String nome) throws Exception {
		if (!Index.reservar(nome))
			return;
		try {
			int id = res.getIdentifier(nome, "drawable", Ambiente.cont.getPackageName());
			if (id == 0)
				throw new Exception("Imagem nao encontrada: " + nome);
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inScaled = false;
			enfileirar(mesh, BitmapFactory.decodeResource(res, id, op), nome);
		} catch (Exception e) {
			Index.liberar(nome);
			throw e;
		}
	}

	/**
	 * O bitmap que veio do servidor.
	 */
	public static void loadBitmap(MeshItem mesh, Bitmap bitmap, String nome) throws Exception {
		if (!Index.reservar(nome))
			return;
		try {
			enfileirar(mesh, bitmap, nome);
		} catch (Exception e) {
			Index.liberar(nome);
			throw e;
		}
	}

	private static void enfileirar(MeshItem mesh, Bitmap bitmap, String nome) throws Exception {
		if (bitmap == null)
			throw new Exception("Imagem nao decodificada: " + nome);
		Index.tamanho(nome, bitmap.getWidth(), bitmap.getHeight());
		if (mesh != null && mesh.nomeTextura == null)
			mesh.nomeTextura = nome;
		JogoView.bitmapsParaCarregar.add(new BitmapCarregar(bitmap, nome));
	}

	/**
	 * Largura de uma celula, em unidades do mundo.
	 */
	public float largura() {
		if (larguraDefinida > 0)
			return (float) larguraDefinida;
		int[] px = Index.tamanho(nomeview);
		return px == null ? altura() : altura() * (px[0] / (float) colunas) / (px[1] / (float) linhas);
	}

	public float altura() {
		return alturaDefinida > 0 ? (float) alturaDefinida : ALTURA_PADRAO;
	}

	/**
	 * A caixa de toque segue o tamanho enquanto ninguem a mudou.
	 */
	private void atualizarCaixa() {
		pixelsConhecidos = larguraDefinida > 0 || Index.tamanho(nomeview) != null;
		double w = largura() * larguraFileira, h = altura();
		if (w2.valor() == caixaW) {
			caixaW = w;
			w2.definirValor(w);
		}
		if (h2.valor() == caixaH) {
			caixaH = h;
			h2.definirValor(h);
		}
	}

	public void tamanho(double w, double h) {
		larguraDefinida = w;
		alturaDefinida = h;
		atualizarCaixa();
	}

	public void escalar(float escala) {
		sclx *= escala;
		scly *= escala;
		sclz *= escala;
	}

	public void grade(int colunas, int linhas) {
		this.colunas = Math.max(1, colunas);
		this.linhas = Math.max(1, linhas);
		quadros = this.colunas * this.linhas;
		List<MeshItem> f = fileira;
		if (f != null)
			for (MeshItem m : f) {
				m.colunas = this.colunas;
				m.linhas = this.linhas;
			}
		atualizarCaixa();
	}

	/**
	 * Um MeshItem por celula, lado a lado, a `espacamento` larguras de celula um do outro. O
	 * deslocamento e a fracao da fileira que vai para tras do sprite: -0.5 centra, 0 comeca no
	 * sprite.
	 */
	public void fileira(int[] celulas, float espacamento, float deslocamento) {
		int n = celulas.length;
		float d = alinhamentoX == AlinhamentoX.CENTRO ? -0.5f : deslocamento;
		List<MeshItem> f = new ArrayList<MeshItem>(n);
		for (int i = 0; i < n; i++)
			f.add(new MeshItem(nomeview, celulas[i], colunas, linhas, (i + d * (n - 1)) * espacamento, 0));
		fileira = f;
		celulasFileira = celulas.clone();
		larguraFileira = n > 1 ? (n - 1) * espacamento + 1 : 1;
		atualizarCaixa();
	}

	// ---- animacao

	public void adicionarAnimacao(animacao an) {
		animacoes.put(an.nome, an);
	}

	public void animar(String nome) throws Exception {
		animar(nome, true);
	}

	/**
	 * Com reiniciar falso, a animacao que ja esta rodando com esse nome segue de onde esta. null
	 * para a animacao no quadro atual.
	 */
	public void animar(String nome, boolean reiniciar) throws Exception {
		if (nome == null) {
			animacaoAtual = null;
			return;
		}
		AnimacaoViva atual = animacaoAtual;
		if (!reiniciar && atual != null && nome.equals(atual.an.nome))
			return;
		animacao an = animacoes.get(nome);
		if (an == null)
			throw new Exception("Animacao " + nome + " nao existe no sprite " + obterChave());
		animacaoAtual = new AnimacaoViva(this, an);
	}

	public void quadro(int q) {
		quadro = q;
	}

	public int quadro() {
		return quadro;
	}

	/**
	 * O texto que a fileira mostra, lido das celulas pela grade de letras (12 colunas) ou de
	 * digitos (4 colunas, com H como ':'); null sem fileira.
	 */
	public String texto() {
		int[] c = celulasFileira;
		if (c == null)
			return null;
		String mapa = colunas == 12 ? LETRAS : colunas == 4 ? DIGITOS : "";
		StringBuilder sb = new StringBuilder();
		for (int i : c)
			sb.append(i >= 0 && i < mapa.length() ? mapa.charAt(i) : '#');
		return sb.toString();
	}

	/**
	 * Liga o sprite como efeito: transparencia 1 e a animacao do inicio; quando ela termina, o
	 * sprite e desligado.
	 */
	void iniciarEfeito(String anim, long momento) throws Exception {
		momentoEfeito = momento;
		habilitado = true;
		transparencia.definirValor(1);
		efeito = anim != null && animacoes.containsKey(anim);
		if (efeito)
			animar(anim, true);
	}

	void passoAnimacao() throws Exception {
		AnimacaoViva a = animacaoAtual;
		if (a != null) {
			quadro = a.obterQuadro(this);
			if (a.finalizou && efeito) {
				efeito = false;
				habilitado = false;
			}
		}
	}

	// ---- estado

	public boolean habilitado() {
		return habilitado;
	}

	public void habilitado(boolean h) {
		habilitado = h;
	}

	public void irParaFrente() {
		tela.irParaFrente(this);
	}

	// ---- posicao

	public double x() {
		return sx.valor();
	}

	public double y() {
		return sy.valor();
	}

	public double z() {
		return sz.valor();
	}

	public void posicao(float x, float y, float z) {
		sx.definirValor(x);
		sy.definirValor(y);
		sz.definirValor(z);
		moverCorpo();
	}

	public void mover(float dx, float dy) {
		mover(dx, dy, 0);
	}

	public void mover(float dx, float dy, float dz) {
		sx.definirValor(sx.valor() + dx);
		sy.definirValor(sy.valor() + dy);
		if (dz != 0)
			sz.definirValor(sz.valor() + dz);
		moverCorpo();
	}

	public void definirXYZPara(SpriteVivo outro) {
		posicao((float) outro.x(), (float) outro.y(), (float) outro.z());
	}

	/**
	 * Leva o sprite uma `largura` para o lado quando ele sai da faixa de mesma largura centrada
	 * na camera.
	 */
	public void ciclaXNaCena(float largura) {
		double cam = tela.xcamera * fatorCameraX, x = sx.valor();
		if (x < cam - largura / 2)
			x += largura;
		else if (x > cam + largura / 2)
			x -= largura;
		else
			return;
		sx.definirValor(x);
		moverCorpo();
	}

	private void moverCorpo() {
		Body b = corpo;
		if (b != null)
			synchronized (tela.mundo()) {
				b.setTransform(new Vec2((float) sx.valor(), (float) sy.valor()), b.getAngle());
				b.setAwake(true);
			}
	}

	/**
	 * Traz a posicao e o angulo do corpo depois do passo do mundo.
	 */
	void copiarDoCorpo() {
		Body b = corpo;
		if (b != null && b.getType() != BodyType.STATIC) {
			Vec2 p = b.getPosition();
			sx.definirValor(p.x);
			sy.definirValor(p.y);
			srz.definirValor(Math.toDegrees(b.getAngle()));
		}
	}

	public float distanciaAte(SpriteVivo outro) {
		if (outro == null)
			return Float.MAX_VALUE;
		return (float) Math.hypot(outro.x() - x(), outro.y() - y());
	}

	/**
	 * O angulo, em radianos, da direcao deste sprite ao outro.
	 */
	public double anguloEntre(SpriteVivo outro) {
		return Math.atan2(outro.y() - y(), outro.x() - x());
	}

	// ---- fisica

	public boolean possuiCorpoFisico() {
		return corpo != null;
	}

	public void materializar() throws Exception {
		new materializar().executar(this);
	}

	public float obterVelocidade() {
		Body b = corpo;
		return b == null ? 0 : b.getLinearVelocity().length();
	}

	public void forcar(double fx, double fy) {
		Body b = corpo;
		if (b != null)
			b.applyForceToCenter(new Vec2((float) fx, (float) fy));
	}

	/**
	 * Um torque de mola amortecida que leva o corpo ao angulo alvo (radianos); forca e a rigidez.
	 */
	public void forcarAngulo(float anguloAlvo, float forca) {
		Body b = corpo;
		if (b == null)
			return;
		double dif = anguloAlvo - b.getAngle();
		dif = Math.atan2(Math.sin(dif), Math.cos(dif));
		double amortecimento = 2 * Math.sqrt(Math.abs(forca)) * b.getAngularVelocity();
		b.applyTorque((float) (b.getInertia() * (forca * dif - amortecimento)));
	}

	/**
	 * Define a massa do corpo, mantendo a proporcao da inercia.
	 */
	public void massa(float m) {
		Body b = corpo;
		if (b == null || m <= 0)
			return;
		synchronized (tela.mundo()) {
			MassData md = new MassData();
			b.getMassData(md);
			if (md.mass == m)
				return;
			md.I = md.mass > 0 ? md.I * m / md.mass : md.I;
			md.mass = m;
			b.setMassData(md);
		}
	}

	public void junta(SpriteVivo outro) {
		tela.mundo().junta(this, outro);
	}

	public void destruirJuntas() {
		Body b = corpo;
		if (b != null)
			tela.mundo().destruirJuntas(b);
	}

	// ---- toque

	public boolean toque() throws Exception {
		boolean consumido = false;
		for (Executavel e : toques) {
			e.executar();
			consumido = true;
		}
		return consumido;
	}

	public boolean possuiAcoesToque() {
		return !toques.isEmpty();
	}

	public void addExecutavelParaToque(Executavel e) {
		toques.add(e);
	}

	// ---- desenho

	void sincronizarTransformacao() {
		x = (float) sx.valor();
		y = (float) sy.valor();
		z = (float) sz.valor();
		rz = (float) srz.valor();
		ry = (float) sry.valor();
		cx = alinhamentoX == AlinhamentoX.CENTRO ? 0 : (float) scx.valor();
		cy = alinhamentoY == AlinhamentoY.CENTRO ? 0 : (float) scy.valor();
	}

	void desenhar(HandleSet h, Matrixes m, SpriteRenderer r, ImplementacaoDoJogo imp) throws Exception {
		float alfa = (float) transparencia.valor();
		if (alfa <= 0)
			return;
		if (!pixelsConhecidos && Index.tamanho(nomeview) != null)
			atualizarCaixa();
		sincronizarTransformacao();
		List<MeshItem> f = fileira;
		if (f == null) {
			mesh.celula = quadro;
			mesh.colunas = colunas;
			mesh.linhas = linhas;
			desenhar(mesh, h, m, r, imp, alfa);
		} else
			for (MeshItem mi : f)
				desenhar(mi, h, m, r, imp, alfa);
	}

	private void desenhar(MeshItem mi, HandleSet h, Matrixes m, SpriteRenderer r, ImplementacaoDoJogo imp, float alfa)
			throws Exception {
		float w = largura(), a = altura();
		m.glLoadIdentity();
		if (imp != null)
			imp.transformarDoNadaAntes(mi, m);
		m.glTranslatef(-tela.xcamera * fatorCameraX, -tela.ycamera * fatorCameraY,
				-tela.zcamera * (fatorCameraX + fatorCameraY) / 2);
		transformar(m);
		if (imp != null)
			imp.transformarDoNada(mi, m);
		m.glTranslatef(mi.dx * w, mi.dy * a, 0);
		m.glScalef(w, a, 1);
		r.desenhar(mi, h, m, alfa, fog);
	}
}
