package br.com.cyvevex.biblioteca;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.cyvevex.alrabex.rodando.Ambiente;

/**
 * Receptor do boot: sem a Activity aberta, define as implementacoes e inicia o servico leech.
 */
public abstract class BroadcastReceiverGenerico extends BroadcastReceiver implements ResolvedorDeImplementacao {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Ambiente.implementacao() == null)
			Ambiente.definirImplementacoes(this);
		Ambiente.iniciarServicoBluePixelLeech(context);
	}
}
