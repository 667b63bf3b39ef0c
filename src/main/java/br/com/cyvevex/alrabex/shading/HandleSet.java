package br.com.cyvevex.alrabex.shading;

/**
 * Os handles de atributos e uniformes do programa de ShaderLoader.
 */
public class HandleSet {
	public int programa = -1;
	public int aPosicao;
	public int aTextura;
	public int uMVP;
	public int uTextura;
	public int uCelula;
	public int uAlfa;
	public int uFog;
}
