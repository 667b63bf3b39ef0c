package br.com.cyvevex.alrabex;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.Temporizador;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.alrabex.shading.HandleSet;
import br.com.cyvevex.alrabex.shading.Matrixes;
import br.com.cyvevex.alrabex.shading.SpriteRenderer;
import br.com.cyvevex.bpgl4parse.acoes.Temporizadores;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Tela;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * As telas vivas, desenhadas na ordem em que ficaram vivas (a ultima por cima), e as que ainda
 * estao carregando.
 */
public class TelasVivas {
	public List<TelaViva> telas = new CopyOnWriteArrayList<TelaViva>();
	public List<TelaViva> telasCarregando = new CopyOnWriteArrayList<TelaViva>();
	public float fps = 0;
	public boolean cliqueInterrompido = false;
	int quadrosFps = 0;
	long inicioFps = -1;

	public void adicionar(TelaViva t) {
		if (!telas.contains(t))
			telas.add(t);
	}

	public void remover(TelaViva t) {
		telas.remove(t);
	}

	public void adicionarCarregando(TelaViva t) {
		telasCarregando.add(t);
	}

	public void removerCarregando(TelaViva t) {
		telasCarregando.remove(t);
	}

	/**
	 * A tela viva com o nome dessa tela do script, ou null.
	 */
	public TelaViva obterTela(Tela tela) {
		return tela == null ? null : obterTela(tela.nome);
	}

	public TelaViva obterTela(String nome) {
		for (TelaViva t : telas)
			if (t.tela.nome.equals(nome))
				return t;
		return null;
	}

	/**
	 * Os sprites de todas as telas vivas, na ordem de desenho.
	 */
	public Iterable<SpriteVivo> obterTodosOsSprites() {
		ArrayList<SpriteVivo> r = new ArrayList<SpriteVivo>();
		for (TelaViva t : telas)
			r.addAll(t.sprites);
		return r;
	}

	/**
	 * Um quadro: os temporizadores vencidos, e para cada tela viva o passo e o desenho. A falha
	 * de uma tela e guardada e as outras seguem.
	 */
	public void draw(GL10 gl, HandleSet h, Matrixes m, SpriteRenderer r) {
		contarFps();
		try {
			Temporizadores.executarVencidos();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
		ImplementacaoDoJogo imp = Ambiente.implementacao();
		for (TelaViva t : telas) {
			try {
				t.passo(imp);
				t.desenhar(h, m, r, imp);
			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionar(e);
			}
		}
	}

	private void contarFps() {
		long agora = Temporizador.tempo();
		quadrosFps++;
		if (inicioFps < 0) {
			inicioFps = agora;
			quadrosFps = 0;
		} else if (agora - inicioFps >= 1000) {
			fps = quadrosFps * 1000f / (agora - inicioFps);
			quadrosFps = 0;
			inicioFps = agora;
		}
	}
}
