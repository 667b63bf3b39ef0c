package br.com.cyvevex.bpgl4parse.medidas;

import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;

/**
 * Script values and screen metrics.
 */
public class Medidas {

	/** World width and height seen at z = 0 (until tamanhoTela is called, a square 1 x 1). */
	public static double fatorgx = 1.0;
	public static double fatorgy = 1.0;

	public static void tamanhoTela(int w, int h) {
		// Regra: a altura da tela mostra 1.0 unidade do mundo em z = 0, e a largura 1.0 * w / h.
		fatorgy = 1.0;
		fatorgx = h > 0 ? fatorgy * w / h : fatorgy;
	}

	/**
	 * "$chave" is replaced by the implementation's valor(chave); other text is returned as is.
	 */
	public static String interpreta(String v) {
		if (v == null)
			return null;
		String t = v.trim();
		if (t.startsWith("$")) {
			ImplementacaoDoJogo imp = Ambiente.implementacao();
			if (imp == null)
				throw new IllegalStateException("Sem implementacao para interpretar " + t);
			return imp.valor(t.substring(1));
		}
		return v;
	}

	/**
	 * A number, optionally with a gx or gy suffix: "0.5gx" is half the world width.
	 */
	public static float parseFloat(String v) {
		String t = v.trim().toLowerCase();
		double fator = 1.0;
		if (t.endsWith("gx")) {
			fator = fatorgx;
			t = t.substring(0, t.length() - 2).trim();
		} else if (t.endsWith("gy")) {
			fator = fatorgy;
			t = t.substring(0, t.length() - 2).trim();
		}
		return (float) (Double.parseDouble(t) * fator);
	}

	/**
	 * sim/true/s/1 are true; nao/false and anything else are false.
	 */
	public static boolean parseBoolean(String v) {
		if (v == null)
			return false;
		String t = v.trim().toLowerCase();
		return t.equals("sim") || t.equals("true") || t.equals("s") || t.equals("1");
	}
}
