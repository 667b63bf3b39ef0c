/*
 * Fixed answers from the free edition to the engine's static implementation questions: free
 * version, script taken from the bundled raw resource rather than loaded remotely, no Facebook,
 * records in descending order.
 */
package alrabex.cena.custom.free;

import br.com.cyvevex.alrabex.implementacao.ImplementacaoEstatica;

import com.brirorel.kraken.attack.free.R;

/**
 * Constantes da edicao free.
 */
public class Definicoes implements ImplementacaoEstatica {

	@Override
	public boolean versaoFree() {
		return true;
	}

	@Override
	public boolean carregarRemoto() {
		return false;
	}

	@Override
	public int getScriptRawResourceId() {
		return R.raw.producao;
	}

	@Override
	public boolean implementaFacebook() {
		return false;
	}

	@Override
	public String nomeJogo() {
		return "Kraken Attack";
	}

	@Override
	public boolean ordemRecordsDecrescente() {
		return true;
	}

	@Override
	public int dificuldadeMinima() {
		// Minimum and maximum are both 0, so only difficulty level 0 exists.
		return 0;
	}

	@Override
	public int dificuldadeMaxima() {
		return 0;
	}
}
