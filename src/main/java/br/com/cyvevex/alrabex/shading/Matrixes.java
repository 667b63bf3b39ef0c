/*
 * Holds the model, view, projection and combined MVP matrices as column-major 4x4 arrays for
 * android.opengl.Matrix. The gl* calls change only the model matrix by post-multiplying it, so the
 * last call applies first to vertices. calcularMVP combines all three into mvp through a scratch
 * array.
 */
package br.com.cyvevex.alrabex.shading;

import android.opengl.Matrix;

/**
 * Matrizes de modelo, visao e projecao, com chamadas no estilo do GL1 sobre a de modelo.
 */
public class Matrixes {
	public float[] modelo = new float[16];
	public float[] visao = new float[16];
	public float[] projecao = new float[16];
	public float[] mvp = new float[16];
	private float[] temp = new float[16];

	public Matrixes() {
		Matrix.setIdentityM(modelo, 0);
		Matrix.setIdentityM(visao, 0);
		Matrix.setIdentityM(projecao, 0);
		Matrix.setIdentityM(mvp, 0);
	}

	public void glLoadIdentity() {
		Matrix.setIdentityM(modelo, 0);
	}

	public void glTranslatef(float x, float y, float z) {
		// Identity transforms are skipped: zero translation, a zero angle or unit scale leave the
		// matrix untouched.
		if (x != 0 || y != 0 || z != 0)
			Matrix.translateM(modelo, 0, x, y, z);
	}

	public void glRotatef(float anguloGraus, float x, float y, float z) {
		if (anguloGraus != 0)
			Matrix.rotateM(modelo, 0, anguloGraus, x, y, z);
	}

	public void glScalef(float x, float y, float z) {
		if (x != 1 || y != 1 || z != 1)
			Matrix.scaleM(modelo, 0, x, y, z);
	}

	/**
	 * mvp = projecao * visao * modelo.
	 */
	public float[] calcularMVP() {
		Matrix.multiplyMM(temp, 0, visao, 0, modelo, 0);
		Matrix.multiplyMM(mvp, 0, projecao, 0, temp, 0);
		return mvp;
	}
}
