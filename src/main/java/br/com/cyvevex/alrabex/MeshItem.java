package br.com.cyvevex.alrabex;

/**
 * Um quadrado desenhado: a textura, a celula da grade dessa textura e o deslocamento do quadrado,
 * em larguras/alturas de celula, a partir do centro do sprite.
 */
public class MeshItem {
	public String nomeTextura;
	public int celula = 0;
	public int colunas = 1;
	public int linhas = 1;
	public float dx = 0;
	public float dy = 0;

	public MeshItem(String nomeTextura) {
		this.nomeTextura = nomeTextura;
	}

	public MeshItem(String nomeTextura, int celula, int colunas, int linhas, float dx, float dy) {
		this(nomeTextura);
		this.celula = celula;
		this.colunas = colunas;
		this.linhas = linhas;
		this.dx = dx;
		this.dy = dy;
	}
}
