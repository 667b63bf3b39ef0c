package br.com.cyvevex.alrabex;

import br.com.cyvevex.Temporizador;
import br.com.cyvevex.alrabex.cenas.tempo.ContadorDeTempoVivo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.alrabex.shading.HandleSet;
import br.com.cyvevex.alrabex.shading.Matrixes;
import br.com.cyvevex.alrabex.shading.SpriteRenderer;
import br.com.cyvevex.bpgl4parse.Parser;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;
import br.com.cyvevex.bpgl4parse.impl.sprite.digitos;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Tela;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jbox2d.dynamics.Body;

/**
 * Uma tela viva: seus sprites (desenhados na ordem da lista, o ultimo por cima), compositos,
 * emissores, contadores de tempo, a camera e o mundo fisico. As listas sao copy-on-write, pois a
 * tela e montada em threads de carga enquanto a thread do GL a percorre.
 */
public class TelaViva {
	public Tela tela;
	public List<SpriteVivo> sprites = new CopyOnWriteArrayList<SpriteVivo>();
	public List<CompositoVivo> compositos = new CopyOnWriteArrayList<CompositoVivo>();
	public List<EmissorDeParticulasVivo> emissores = new CopyOnWriteArrayList<EmissorDeParticulasVivo>();
	public List<ContadorDeTempoVivo> contadores = new CopyOnWriteArrayList<ContadorDeTempoVivo>();
	public long quadro = 0;
	public float xcamera = 0, ycamera = 0, zcamera = 0;
	Mundo mundo;
	long inicio;
	long ultimoPasso = -1;
	long efeitos = 0;

	public TelaViva(Tela tela) {
		this.tela = tela;
		inicio = Temporizador.tempo();
		mundo = new Mundo(this);
	}

	public int segundos() {
		return (int) ((Temporizador.tempo() - inicio) / 1000);
	}

	public float segundosFloat() {
		return (Temporizador.tempo() - inicio) / 1000f;
	}

	public double segundosDouble() {
		return (Temporizador.tempo() - inicio) / 1000.0;
	}

	public Mundo mundo() {
		return mundo;
	}

	// ---- montagem

	/**
	 * Registra o sprite e liga os mestres pelo nome: o dele e o ultimo sprite ja criado com esse
	 * nome (o do mesmo composito), e os que esperam por ele passam a te-lo.
	 */
	public synchronized void adicionar(SpriteVivo sv) {
		if (sv.nomemestre != null && sv.mestre == null)
			for (SpriteVivo s : sprites)
				if (sv.nomemestre.equals(s.obterChave()))
					sv.mestre = s;
		String chave = sv.obterChave();
		for (SpriteVivo s : sprites)
			if (s.mestre == null && s.nomemestre != null && s.nomemestre.equals(chave))
				s.mestre = sv;
		sprites.add(sv);
	}

	public void adicionar(CompositoVivo cv) {
		compositos.add(cv);
	}

	public void adicionar(EmissorDeParticulasVivo e) {
		emissores.add(e);
	}

	public void adicionar(ContadorDeTempoVivo c) {
		contadores.add(c);
	}

	/**
	 * A definicao e uma referencia do script, como "sprite/whaler(y:0.2;animar:stand)".
	 */
	public SpriteVivo adicionarSprite(String nome, String definicao) throws Exception {
		ReferenciaAElemento r = Parser.referencia(definicao, Ambiente.est);
		if (r.el == null)
			throw new Exception("Sprite " + nome + " nao definido: " + definicao);
		return (SpriteVivo) r.el.executar(Ambiente.view, this, r);
	}

	public CompositoVivo adicionarComposito(String nome, String definicao) throws Exception {
		ReferenciaAElemento r = Parser.referencia(definicao, Ambiente.est);
		if (r.el == null)
			throw new Exception("Composito " + nome + " nao definido: " + definicao);
		return (CompositoVivo) r.el.executar(Ambiente.view, this, r);
	}

	public synchronized void remover(ComponenteDeCena c) {
		if (c instanceof SpriteVivo) {
			SpriteVivo sv = (SpriteVivo) c;
			sprites.remove(sv);
			mundo.remover(sv);
		} else if (c instanceof CompositoVivo) {
			compositos.remove(c);
			for (SpriteVivo sv : ((CompositoVivo) c).sprites)
				remover(sv);
		}
	}

	synchronized void irParaFrente(SpriteVivo sv) {
		if (sprites.remove(sv))
			sprites.add(sv);
	}

	// ---- busca pelo nome da definicao

	public SpriteVivo obterSpriteVivoNome(String nome) {
		for (SpriteVivo s : sprites)
			if (nome.equals(s.obterChave()))
				return s;
		return null;
	}

	public ArrayList<SpriteVivo> obterSpritesVivosNome(String nome) {
		ArrayList<SpriteVivo> r = new ArrayList<SpriteVivo>();
		for (SpriteVivo s : sprites)
			if (nome.equals(s.obterChave()))
				r.add(s);
		return r;
	}

	public CompositoVivo obterCompositoVivoNome(String nome) {
		for (CompositoVivo c : compositos)
			if (nome.equals(c.obterChave()))
				return c;
		return null;
	}

	public ArrayList<CompositoVivo> obterCompositosVivosNome(String nome) {
		ArrayList<CompositoVivo> r = new ArrayList<CompositoVivo>();
		for (CompositoVivo c : compositos)
			if (nome.equals(c.obterChave()))
				r.add(c);
		return r;
	}

	// ---- efeitos e numeros

	public SpriteVivo efeito(String nome) throws Exception {
		return efeito(nome, "rodar");
	}

	/**
	 * Toma um sprite `nome` da reserva (criada desligada): um desligado primeiro, senao o tomado
	 * ha mais tempo. Liga-o com transparencia 1 e roda a animacao `evento`; no fim dela o sprite
	 * se desliga. null so quando nenhum sprite tem esse nome.
	 */
	public synchronized SpriteVivo efeito(String nome, String evento) throws Exception {
		SpriteVivo escolhido = null;
		for (SpriteVivo s : sprites) {
			if (!nome.equals(s.obterChave()))
				continue;
			if (!s.habilitado()) {
				escolhido = s;
				break;
			}
			if (escolhido == null || s.momentoEfeito < escolhido.momentoEfeito)
				escolhido = s;
		}
		if (escolhido != null)
			escolhido.iniciarEfeito(evento, ++efeitos);
		return escolhido;
	}

	public void defineNumero(SpriteVivo s, int numero) throws Exception {
		if (s != null)
			new digitos(String.valueOf(numero)).executar(s);
	}

	public void defineNumero(String nomeSprite, int numero) throws Exception {
		for (SpriteVivo s : obterSpritesVivosNome(nomeSprite))
			defineNumero(s, numero);
	}

	/**
	 * Minutos e segundos, separados pela celula H de digitos: 75 vira "1H15".
	 */
	public void defineDataHora(SpriteVivo s, int segundos) throws Exception {
		if (s != null)
			new digitos((segundos / 60) + "H" + String.format("%02d", segundos % 60)).executar(s);
	}

	// ---- quadro

	/**
	 * Um passo da tela: mundo (quando habilitado), passoFisico, posicoes dos corpos, animacoes,
	 * emissores, contadores e imp.quadro(tela).
	 */
	void passo(ImplementacaoDoJogo imp) throws Exception {
		long agora = Temporizador.tempo();
		if (mundo.habilitado) {
			float dt = ultimoPasso < 0 ? 1 / 60f : (agora - ultimoPasso) / 1000f;
			ultimoPasso = agora;
			mundo.passo(dt);
			if (imp != null)
				imp.passoFisico(this);
			for (Body b : mundo.bodies) {
				SpriteVivo s = Mundo.sprite(b);
				if (s != null) {
					s.copiarDoCorpo();
					if (imp != null)
						imp.interceptaRefreshSpritePos(s);
				}
			}
		} else
			ultimoPasso = -1;
		for (SpriteVivo s : sprites)
			if (s.habilitado())
				s.passoAnimacao();
		for (EmissorDeParticulasVivo e : emissores)
			e.passo(this);
		for (ContadorDeTempoVivo c : contadores)
			c.passo();
		if (imp != null)
			imp.quadro(this);
	}

	void desenhar(HandleSet h, Matrixes m, SpriteRenderer r, ImplementacaoDoJogo imp) throws Exception {
		for (SpriteVivo s : sprites)
			if (s.habilitado())
				s.desenhar(h, m, r, imp);
		quadro++;
	}
}
