package br.com.cyvevex.bpgl4parse;

import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Elemento;

/**
 * A screen's reference "tipo/nome(conteudo)" to a named element, with the extra actions that
 * apply to this use only.
 */
public class ReferenciaAElemento {

	public String tipo;
	public String nome;
	public String conteudo;
	/** The given actions followed by those parsed from conteudo. */
	public Acao[] as;
	/** The resolved element (set by Parser.referencia). */
	public Elemento el;

	public ReferenciaAElemento(String tipo, String nome, String conteudo, Acao[] acoes) throws Exception {
		this.tipo = tipo;
		this.nome = nome;
		this.conteudo = conteudo;
		Acao[] doConteudo = Parser.acoes(conteudo);
		as = new Acao[acoes.length + doConteudo.length];
		System.arraycopy(acoes, 0, as, 0, acoes.length);
		System.arraycopy(doConteudo, 0, as, acoes.length, doConteudo.length);
	}

	@Override
	public String toString() {
		return tipo + "/" + nome + "(" + (conteudo == null ? "" : conteudo) + ")";
	}
}
