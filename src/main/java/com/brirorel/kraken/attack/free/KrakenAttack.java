/*
 * Game entry class that binds the generic RGL4 game base to the free edition's implementation and
 * Definicoes data. The qualified name is needed because this class has the same simple name.
 */
package com.brirorel.kraken.attack.free;

import alrabex.cena.custom.free.Definicoes;

import br.com.cyvevex.biblioteca.JogoRGL4Generico;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoEstatica;

public class KrakenAttack extends JogoRGL4Generico {

	@Override
	public ImplementacaoDoJogo obterImplementacao() {
		return new alrabex.cena.custom.free.KrakenAttack();
	}

	@Override
	public ImplementacaoEstatica obterImplementacaoEstatica() {
		return new Definicoes();
	}
}
