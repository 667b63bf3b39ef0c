package br.com.cyvevex.movimentos.curvas;

/**
 * The plain linear curve: y = t, for t in 0..1.
 */
public class Curva {

	public double y(double t) {
		return t;
	}
}
