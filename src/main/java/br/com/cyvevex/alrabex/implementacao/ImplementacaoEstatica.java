package br.com.cyvevex.alrabex.implementacao;

/**
 * Constantes de cada aplicacao (edicao free ou paga, script, highscores).
 */
public interface ImplementacaoEstatica {
	public boolean versaoFree();
	public boolean carregarRemoto();
	public int getScriptRawResourceId();
	public boolean implementaFacebook();
	public String nomeJogo();
	public boolean ordemRecordsDecrescente();
	public int dificuldadeMinima();
	public int dificuldadeMaxima();
}
