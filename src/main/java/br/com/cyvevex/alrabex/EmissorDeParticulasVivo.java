/*
 * Emits particle sprites over time from an emitter definition. inicializar must run first, since
 * the other methods read ref. ligar resets the clock and counters. Each passo call may retire the
 * oldest particle once its lifetime ends. While the emitter is on, passo then emits at most one
 * particle and stops at maximo unless that is -1. emitir places the particle around the hook
 * sprite and builds its sprite on a new thread, which then queues it.
 */
package br.com.cyvevex.alrabex;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.JogoView;
import br.com.cyvevex.Matematica;
import br.com.cyvevex.alrabex.indice.Indexavel;
import br.com.cyvevex.alrabex.indice.Indice;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;
import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;
import br.com.cyvevex.bpgl4parse.parse.estrutura.EmissorDeParticulas;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Sprite;

import java.util.concurrent.ConcurrentLinkedQueue;

public class EmissorDeParticulasVivo extends Indexavel {

	/**
	 * Lifetime ends at the start time plus duracao, shifted randomly within ±var_duracao/2. For
	 * example, duracao 2 and var_duracao 1 give an end 1.5 to 2.5 s after the start. A duracao of
	 * -1 gives tempoFim -1, meaning the particle never expires by time.
	 */
	public class Particula{
		public SpriteVivo sprite;
		float tempoInicio, tempoFim;
		ObjetoTemporizado temporizador;
		public Particula(SpriteVivo spriteVivo, ObjetoTemporizado tempo) {
			sprite = spriteVivo;
			temporizador = tempo;
			tempoInicio = EmissorDeParticulasVivo.this.tempo.segundos();
			tempoFim = EmissorDeParticulasVivo.this.ref.duracao!=-1 ? 
					tempoInicio + EmissorDeParticulasVivo.this.ref.duracao + Matematica.random(-EmissorDeParticulasVivo.this.ref.var_duracao/2f, EmissorDeParticulasVivo.this.ref.var_duracao/2f)
					: -1;
		}
	}

	public SpriteVivo spriteGancho;
	public double x, y, z;
	public EmissorDeParticulas ref;
	public int maximo;
	public Indice<SpriteVivo> sprites = new Indice<SpriteVivo>();
	private boolean habilitado = false;
	ObjetoTemporizado tempo = new ObjetoTemporizado();
	/**
	 * Reset to zero by ligar. particulasEmitidas drives the emission rate and the maximo cap.
	 */
	int particulasEmitidas = 0;
	int particulasRemovidas = 0;
	/**
	 * Kept in creation order. It is a concurrent queue because emission threads add to it while
	 * passo reads and polls it.
	 */
	public ConcurrentLinkedQueue<Particula> particulas = new ConcurrentLinkedQueue<Particula>();

	JogoView view;

	TelaViva telaViva;

	public EmissorDeParticulasVivo(JogoView view, TelaViva telaViva) {
		this.view = view;
		this.telaViva = telaViva;
	}


	@Override
	public String obterChave() {	
		return ref.nome;
	}

	public boolean ligado(){
		return habilitado;
	}

	public void ligar(){
		if (!habilitado) {
			habilitado = true;
			tempo = new ObjetoTemporizado();
			particulasEmitidas = 0;
			particulasRemovidas = 0;
			tempo.atualizaTempo();
		}
	}

	public void desligar(){
		habilitado = false;
	}

	public void religar(){
		desligar();
		ligar();
	}

	public void removerTodasAsParticulas() {
		while (particulas.peek() != null)
			removerParticula();
	}

	public void passo(TelaViva telaViva) throws Exception{
		if (!particulas.isEmpty()) {
			Particula p = particulas.peek();
			// Only the head is checked, so at most one particle is removed per call.
			if (p.tempoFim != -1 && p.tempoFim<p.temporizador.segundosDouble()) {
				removerParticula();
			}
		}
		if (habilitado) {
			tempo.atualizaTempo();
			
			// Emission catches up one particle per call. Example: with pps 5 after 1.1 s, the
			// target is 5.5, so a sixth particle is emitted while particulasEmitidas is 5.
			if (tempo.segundosDouble() * ref.pps > particulasEmitidas && (maximo==-1 || particulasEmitidas < maximo)) {
				particulasEmitidas++;
				emitir(telaViva);
			}
		}
	}

	/**
	 * Dequeues the oldest particle, drops its sprite from the index and from its screen, and
	 * counts the removal. Does nothing on an empty queue.
	 */
	private void removerParticula() {
		Particula p = particulas.poll();
		if (p != null) {
			sprites.remove(p.sprite);
			p.sprite.tela.remover(p.sprite);
			particulasRemovidas++;
		}
	}

	private void emitir(final TelaViva telaViva) throws Exception{

		try {

			if (spriteGancho != null) {
				x = spriteGancho.x();
				y = spriteGancho.y();
				z = spriteGancho.z();
			} else {
				x=0;
				y=0;
				z=0;
			}

			// The definition's offset is added to the hook sprite's position, or to the origin
			// when there is no hook.
			x += ref.x;
			y += ref.y;
			z += ref.z;

			// The target is a random point in a disc of radius raio on x and y, plus independent
			// jitter of ±var/2 per axis. z gets only jitter.
			float distancia = Matematica.random(0, ref.raio);
			float angulo = Matematica.random(0, Math.PI*2);

			final float xDestino = (float) (Math.sin(angulo) * distancia) + Matematica.random(-ref.var_x/2f, ref.var_x/2f); 

			final float yDestino = (float) (Math.cos(angulo) * distancia) + Matematica.random(-ref.var_y/2f, ref.var_y/2f); 

			final float zDestino = Matematica.random(-ref.var_z/2f, ref.var_z/2f);

			final String nome_spr = Medidas.interpreta(ref.sprite);

			final Sprite spriteModelo = Ambiente.est.sprites.obter(nome_spr);

			String preConteudo = Ambiente.implementacao()
					.interceptaEmissaoDeParticulaDefineReferenciaASprite(
							telaViva, this, spriteModelo);

			// A null answer from the hook becomes an empty string for the sprite reference
			// content.
			if (preConteudo==null) {
				preConteudo = "";
			} 

			final String conteudo = preConteudo;

			final EmissorDeParticulasVivo emissor = this;
			// The hook position of this emission, before a later step overwrites x, y and z.
			final double xEmissao = x, yEmissao = y, zEmissao = z;

			// a sprite da particula e criada em outra thread
			new Thread() {
				@Override
				public void run() {
					try {
						SpriteVivo sv = (SpriteVivo) spriteModelo.executar(Ambiente.view, telaViva,
								new ReferenciaAElemento("sprite", nome_spr, conteudo, new Acao[0]));
						sv.posicao(
								(float) (xEmissao + xDestino),
								(float) (yEmissao + yDestino),
								(float) (zEmissao + zDestino));
						if (ref.eventoInicio != null)
                            Ambiente.est.movimentos.obter(ref.eventoInicio).executar(sv);
						Ambiente.implementacao()
								.interceptaEmissaoDeParticula(telaViva, emissor, sv);
						// The particle is queued only after its sprite is built, positioned and
						// passed to the hooks. If any of those steps throws, the exception goes to
						// ConcentradorDeExcessoes and nothing is queued. It still counts in
						// particulasEmitidas toward maximo.
						Particula p = new Particula(sv, tempo);
						particulas.add(p);
						EmissorDeParticulasVivo.this.sprites.add(sv);
					} catch (Exception e) {
						ConcentradorDeExcessoes.adicionar(e);
					}

				}
			}.start();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	/**
	 * Copies the cap from the definition. This must run before ligar or passo, both of which read
	 * ref.
	 */
	public void inicializar(EmissorDeParticulas emissorDeParticulas) {
		this.ref = emissorDeParticulas;
		this.maximo = ref.maximo;
	}
}
