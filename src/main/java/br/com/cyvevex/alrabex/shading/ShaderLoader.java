/*
 * Builds the engine's GLES 2.0 program from the two sources below. carregar compiles both, binds
 * aPosicao to location 0 and aTextura to 1 before linking so the bindings take effect, then checks
 * the link status. A failed compile or link deletes that object and throws with its info log.
 */
package br.com.cyvevex.alrabex.shading;

import android.opengl.GLES20;

/**
 * Compila o unico programa do motor: um quadrado texturizado, recortado na celula da grade, com
 * transparencia e nevoa. As cores da textura sao pre-multiplicadas pelo alfa.
 */
public class ShaderLoader {
	/**
	 * uCelula holds the offset (xy) and size (zw) of one grid cell in texture space. With 4
	 * columns and 2 rows, cell 5 gives (0.25, 0.5, 0.25, 0.5), which maps the quad's 0..1
	 * coordinates into that cell.
	 */
	static final String VERTICE = "uniform mat4 uMVP;\n"
			+ "uniform vec4 uCelula;\n"
			+ "attribute vec4 aPosicao;\n"
			+ "attribute vec2 aTextura;\n"
			+ "varying vec2 vTextura;\n"
			+ "void main() {\n"
			+ "  vTextura = uCelula.xy + aTextura * uCelula.zw;\n"
			+ "  gl_Position = uMVP * aPosicao;\n"
			+ "}\n";
	/**
	 * Alpha scales all four channels, while fog darkens only rgb. With uAlfa 0.5 and uFog 0.25,
	 * texel (1,1,1,1) becomes (0.375,0.375,0.375,0.5).
	 */
	static final String FRAGMENTO = "precision mediump float;\n"
			+ "uniform sampler2D uTextura;\n"
			+ "uniform float uAlfa;\n"
			+ "uniform float uFog;\n"
			+ "varying vec2 vTextura;\n"
			+ "void main() {\n"
			+ "  vec4 c = texture2D(uTextura, vTextura) * uAlfa;\n"
			+ "  gl_FragColor = vec4(c.rgb * (1.0 - uFog), c.a);\n"
			+ "}\n";

	public static int carregar() throws Exception {
		int vs = compilar(GLES20.GL_VERTEX_SHADER, VERTICE);
		int fs = compilar(GLES20.GL_FRAGMENT_SHADER, FRAGMENTO);
		int programa = GLES20.glCreateProgram();
		if (programa == 0)
			throw new Exception("glCreateProgram falhou.");
		GLES20.glAttachShader(programa, vs);
		GLES20.glAttachShader(programa, fs);
		GLES20.glBindAttribLocation(programa, 0, "aPosicao");
		GLES20.glBindAttribLocation(programa, 1, "aTextura");
		GLES20.glLinkProgram(programa);
		int[] status = new int[1];
		GLES20.glGetProgramiv(programa, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			String log = GLES20.glGetProgramInfoLog(programa);
			GLES20.glDeleteProgram(programa);
			throw new Exception("Programa nao ligou: " + log);
		}
		return programa;
	}

	static int compilar(int tipo, String fonte) throws Exception {
		int shader = GLES20.glCreateShader(tipo);
		if (shader == 0)
			throw new Exception("glCreateShader falhou.");
		GLES20.glShaderSource(shader, fonte);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new Exception("Shader nao compilou: " + log);
		}
		return shader;
	}
}
