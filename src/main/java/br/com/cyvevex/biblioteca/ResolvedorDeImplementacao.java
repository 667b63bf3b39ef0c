/*
 * Declares how callers obtain the game's ImplementacaoDoJogo and its ImplementacaoEstatica.
 */
package br.com.cyvevex.biblioteca;

import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoEstatica;

public interface ResolvedorDeImplementacao {
	public ImplementacaoDoJogo obterImplementacao();
	public ImplementacaoEstatica obterImplementacaoEstatica();
}
