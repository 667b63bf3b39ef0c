package br.com.cyvevex;

import java.util.Random;

public class Matematica {

	private static final Random aleatorio = new Random();

	/**
	 * Valor entre min (inclusive) e max.
	 */
	public static float random(double min, double max) {
		return (float) (min + aleatorio.nextDouble() * (max - min));
	}

	/**
	 * Inteiro entre a e b, os dois inclusive: randomInt(1,3) da 1, 2 ou 3.
	 */
	public static int randomInt(int a, int b) {
		if (b < a) {
			int t = a;
			a = b;
			b = t;
		}
		return a + aleatorio.nextInt(b - a + 1);
	}

	/**
	 * Chance de 1 em n: randomBoolean(10) da true uma vez a cada dez, em media.
	 */
	public static boolean randomBoolean(float n) {
		return aleatorio.nextFloat() * n < 1f;
	}

	public static float distancia(float dx, float dy) {
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Leva o angulo para o intervalo [-PI, PI).
	 */
	public static float normalizarAnguloRadiano(float angulo) {
		final double volta = 2 * Math.PI;
		double a = angulo % volta;
		if (a >= Math.PI) {
			a -= volta;
		} else if (a < -Math.PI) {
			a += volta;
		}
		return (float) a;
	}

	/**
	 * Oscila entre min e max conforme o seno de t (t em radianos).
	 */
	public static double senoide(double min, double max, double t) {
		return min + (max - min) * (Math.sin(t) + 1) / 2;
	}

	public static double cosenoide(double min, double max, double t) {
		return min + (max - min) * (Math.cos(t) + 1) / 2;
	}
}
