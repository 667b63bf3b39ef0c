package br.com.cyvevex.alrabex.implementacao;

import com.brirorel.kraken.attack.free.BuildConfig;

/**
 * Sinalizadores validos para todo o aplicativo.
 */
public class ImplementacaoUniversal {

	public boolean debug() {
		return BuildConfig.DEBUG;
	}

	public boolean versaoDesenv() {
		return false;
	}
}
