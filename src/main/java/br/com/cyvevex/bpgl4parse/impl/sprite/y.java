package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;

public class y extends Acao {

	String valor;

	/**
	 * Kept raw, so "$chave" and the gx/gy units are read each time a sprite is made.
	 */
	public y(String b) {
		valor = b;
	}

	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		s.sy.definirValor(Medidas.parseFloat(Medidas.interpreta(valor)));
	}

	@Override
	public String toString() {
		return "y " + valor;
	}
}
