package br.com.cyvevex.alrabex.shading;

import android.opengl.GLES20;

import br.com.cyvevex.alrabex.Index;
import br.com.cyvevex.alrabex.MeshItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Desenha um MeshItem: um quadrado de lado 1 centrado na origem do modelo, com a celula da
 * textura que ele indica.
 */
public class SpriteRenderer {
	private static final int PASSO = 5 * 4;
	// x, y, z, u, v; v = 0 e a linha de cima do bitmap
	private static final float[] QUADRADO = {
			-0.5f, -0.5f, 0, 0, 1,
			0.5f, -0.5f, 0, 1, 1,
			-0.5f, 0.5f, 0, 0, 0,
			0.5f, 0.5f, 0, 1, 0 };
	private FloatBuffer vertices;

	public SpriteRenderer() {
		vertices = ByteBuffer.allocateDirect(QUADRADO.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertices.put(QUADRADO).position(0);
	}

	/**
	 * Nao desenha nada enquanto a textura do mesh nao subiu para o GL.
	 */
	public boolean desenhar(MeshItem mesh, HandleSet h, Matrixes m, float alfa, float fog) {
		int textura = Index.obter(mesh.nomeTextura);
		if (textura == 0 || alfa <= 0)
			return false;
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textura);
		GLES20.glUniform1i(h.uTextura, 0);
		GLES20.glUniformMatrix4fv(h.uMVP, 1, false, m.calcularMVP(), 0);
		int colunas = Math.max(1, mesh.colunas), linhas = Math.max(1, mesh.linhas);
		int celula = Math.max(0, mesh.celula) % (colunas * linhas);
		float cw = 1f / colunas, ch = 1f / linhas;
		GLES20.glUniform4f(h.uCelula, (celula % colunas) * cw, (celula / colunas) * ch, cw, ch);
		GLES20.glUniform1f(h.uAlfa, Math.min(1f, alfa));
		GLES20.glUniform1f(h.uFog, fog);
		vertices.position(0);
		GLES20.glVertexAttribPointer(h.aPosicao, 3, GLES20.GL_FLOAT, false, PASSO, vertices);
		GLES20.glEnableVertexAttribArray(h.aPosicao);
		vertices.position(3);
		GLES20.glVertexAttribPointer(h.aTextura, 2, GLES20.GL_FLOAT, false, PASSO, vertices);
		GLES20.glEnableVertexAttribArray(h.aTextura);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		return true;
	}
}
