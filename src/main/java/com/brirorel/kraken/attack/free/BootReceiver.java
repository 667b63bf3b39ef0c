/*
 * Broadcast receiver that supplies the free edition's game implementation and static definitions
 * to the generic receiver base through its two factory overrides.
 */
package com.brirorel.kraken.attack.free;

import alrabex.cena.custom.free.Definicoes;

import br.com.cyvevex.biblioteca.BroadcastReceiverGenerico;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoEstatica;

public class BootReceiver extends BroadcastReceiverGenerico {

	@Override
	public ImplementacaoDoJogo obterImplementacao() {
		// Each call returns a new instance.
		return new alrabex.cena.custom.free.KrakenAttack();
	}

	@Override
	public ImplementacaoEstatica obterImplementacaoEstatica() {
		return new Definicoes();
	}
}
