/*
 * Sets a sprite's horizontal or vertical alignment, or both, to centre, from space-separated
 * keywords such as "centrox centroy".
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class alinhar extends Acao {

	String nome;

	public alinhar(String b) {
		nome = b;
	}

	@Override
	public void executarPre(SpriteVivo s) throws Exception {
		if (s != null) {
			// Only exact "centrox" and "centroy" tokens count; other tokens are ignored, and a
			// null sprite changes nothing.
			String[] alinhas = nome.trim().split(" ");
			for (String alinha : alinhas) {
				if (alinha.equals("centrox")) {
					s.alinhamentoX = SpriteVivo.AlinhamentoX.CENTRO;
				} else if (alinha.equals("centroy")) {
					s.alinhamentoY = SpriteVivo.AlinhamentoY.CENTRO;
				}
			}
		}
	}

	@Override
	public String toString() {
		return "view " + nome;
	}
}
