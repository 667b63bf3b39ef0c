package br.com.cyvevex.alrabex.shading;

import android.opengl.GLES20;
import android.opengl.Matrix;

import br.com.cyvevex.JogoView;

/**
 * Camera: olha de +z para a origem, e a tela mostra um mundo de 1.0 unidade de altura em z = 0
 * (e aspecto unidades de largura), centrado no 0, como Medidas.tamanhoTela e
 * JogoView.converterCoordenadaDeTelaParaBPGL supoem.
 */
public class Utilitarios {
	public static final float ALTURA_VISIVEL = 1.0f;

	public static void preencherHandlers(HandleSet h, int programa) {
		if (h.programa == programa)
			return;
		h.aPosicao = GLES20.glGetAttribLocation(programa, "aPosicao");
		h.aTextura = GLES20.glGetAttribLocation(programa, "aTextura");
		h.uMVP = GLES20.glGetUniformLocation(programa, "uMVP");
		h.uTextura = GLES20.glGetUniformLocation(programa, "uTextura");
		h.uCelula = GLES20.glGetUniformLocation(programa, "uCelula");
		h.uAlfa = GLES20.glGetUniformLocation(programa, "uAlfa");
		h.uFog = GLES20.glGetUniformLocation(programa, "uFog");
		h.programa = programa;
	}

	/**
	 * Olho em (0, 0, EYE_Z), olhando a origem com y para cima.
	 */
	public static void definirCamera(Matrixes m) {
		olhar(m, JogoView.EYE_Z);
	}

	/**
	 * anguloRad e o campo de visao vertical; o olho se afasta ate que a altura visivel em z = 0
	 * seja ALTURA_VISIVEL.
	 */
	public static void posicionarCamera(Matrixes m, float aspecto, float anguloRad) {
		if (!(anguloRad > 0.01f && anguloRad < 3.1f))
			anguloRad = (float) (2 * Math.atan(ALTURA_VISIVEL / 2 / JogoView.EYE_Z));
		float distancia = (float) (ALTURA_VISIVEL / 2 / Math.tan(anguloRad / 2));
		olhar(m, distancia);
		Matrix.perspectiveM(m.projecao, 0, (float) Math.toDegrees(anguloRad), aspecto, distancia / 50f,
				distancia + 100f);
	}

	private static void olhar(Matrixes m, float distancia) {
		Matrix.setLookAtM(m.visao, 0, 0, 0, distancia, 0, 0, 0, 0, 1, 0);
	}
}
