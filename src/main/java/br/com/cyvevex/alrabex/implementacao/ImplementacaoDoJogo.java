/*
 * Hooks the engine calls into the game for app info, lifecycle, frames, physics, touches, script
 * and drawing. In the shown callers each hook is reached only after Ambiente.implementacao()
 * returns non-null, so the engine keeps running with no game attached.
 */
package br.com.cyvevex.alrabex.implementacao;

import br.com.cyvevex.JogoView;
import br.com.cyvevex.alrabex.EmissorDeParticulasVivo;
import br.com.cyvevex.alrabex.MeshItem;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.atributos.Atributo;
import br.com.cyvevex.alrabex.cenas.tempo.ContadorDeTempoVivo;
import br.com.cyvevex.alrabex.cenas.tempo.CorteVivo;
import br.com.cyvevex.alrabex.shading.Matrixes;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Estrutura;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Sprite;

import java.util.HashSet;

/**
 * Ganchos que o motor chama no jogo: ciclo de vida, toques, quadros, fisica, script e desenho.
 */
public interface ImplementacaoDoJogo {
	// informacoes da aplicacao
	public String obterDevInfo();
	public String obterChaveAplicacao();
	public String obterPropositoAplicacao();
	public String obterTituloDivisaoDeHighscores();
	public HashSet<String> getAdRequest();

	// ciclo de vida
	public void criar();
	public void interceptarSetup() throws Exception;
	public void iniciarJogo();
	public void estruturaCarregada(Estrutura est) throws Exception;
	public void telaCarregandoPre(JogoView jogoView, TelaViva novo) throws Exception;
	public void telaCarregandoPos(JogoView jogoView, TelaViva novo) throws Exception;
	public void interceptarAtualizacaoDeVolume(boolean ligado);

	// quadros e fisica
	public void quadro();
	/**
	 * The last call of TelaViva.passo for that screen, after animations, emitters and time
	 * counters have stepped. It runs every frame whether or not the world is enabled.
	 */
	public void quadro(TelaViva telaViva);
	/**
	 * Runs only while the screen's world is enabled, right after mundo.passo, so sprites still
	 * hold the previous frame's positions; they are copied from the bodies afterwards.
	 */
	public void passoFisico(TelaViva telaViva);
	public boolean colide(SpriteVivo spriteA, SpriteVivo spriteB);
	public void iniciaContato(SpriteVivo o1, SpriteVivo o2);
	public boolean debugFisica();

	// toques
	public void toque(float x, float y);
	public void toqueDown(float x, float y);
	public void toqueUp(float x, float y);
	public void arraste(float xIni, float yIni, float x, float y);
	public void finalizaArraste(float xIni, float yIni, float xFim, float yFim);
	public void atualizarMultiToque();
	public boolean interceptaToqueEmSpriteConfirma(SpriteVivo m);

	// script
	public void executar(String chave, SpriteVivo sp) throws Exception;
	public boolean condicao(String condicao, SpriteVivo sp) throws Exception;
	public String valor(String chave);
	public String interceptarDefinicaoDeDigitos(SpriteVivo vivo, String texto);
	public String interceptarCargaDeSpriteDefineView(String nomeView, SpriteVivo s) throws Exception;
	/**
	 * Returning false drops the write: Atributos.atributo then stores nothing and notifies no
	 * observer. The name and the value both arrive already trimmed.
	 */
	public boolean interceptaDefinicaoDeAtributoConfirma(String nome, Atributo valor) throws Exception;
	public boolean interceptaReferenciaSpriteAceitar(TelaViva tela, ReferenciaAElemento ref);
	/**
	 * Called for each body that has a sprite, right after copiarDoCorpo, so it sees the position
	 * just taken from the body, before that frame's animation step.
	 */
	public void interceptaRefreshSpritePos(SpriteVivo s);
	public void interceptarExecucaoDeEventoAntes(Evento evento, SpriteVivo sp);
	public void interceptarExecucaoDeEventoDepois(Evento evento, SpriteVivo sp);
	/**
	 * Called on every step of each time counter, before its cuts are checked.
	 */
	public void interceptarPassoDeContadorDeTempo(ContadorDeTempoVivo cont, TelaViva telaViva);
	/**
	 * Called once per cut, on the first step where the counter's elapsed seconds reach the cut's
	 * seconds; a cut at 0 fires on the counter's first step.
	 */
	public void interceptarInicioDeContadorDeTempo(CorteVivo destino);

	// desenho e particulas
	public void transformarDoNadaAntes(MeshItem meshItem, Matrixes modelMatrix);
	public void transformarDoNada(MeshItem meshItem, Matrixes modelMatrix);
	public void interceptaEmissaoDeParticula(TelaViva telaViva, EmissorDeParticulasVivo eps, SpriteVivo sprite);
	public String interceptaEmissaoDeParticulaDefineReferenciaASprite(TelaViva telaViva, EmissorDeParticulasVivo eps, Sprite p);
}
