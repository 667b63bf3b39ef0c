package br.com.cyvevex.bpgl4parse.parse.estrutura;

import br.com.cyvevex.alrabex.scripita.Executavel;

/**
 * The parsed script: one named collection for each kind of definition.
 */
public class Estrutura {

	public Conjunto<Sprite> sprites = new Conjunto<Sprite>(Sprite.class);
	public Conjunto<Composito> compositos = new Conjunto<Composito>(Composito.class);
	public Conjunto<EmissorDeParticulas> emissores = new Conjunto<EmissorDeParticulas>(EmissorDeParticulas.class);
	public Conjunto<Movimento> movimentos = new Conjunto<Movimento>(Movimento.class);
	public Conjunto<Evento> eventos = new Conjunto<Evento>(Evento.class);
	public Conjunto<ContadorDeTempo> contadores = new Conjunto<ContadorDeTempo>(ContadorDeTempo.class);
	public Conjunto<Tela> telas = new Conjunto<Tela>(Tela.class);
	public Conjunto<Executavel> executaveis = new Conjunto<Executavel>(Executavel.class);

	/**
	 * Null when there is no screen of that name.
	 */
	public Tela obterTela(String nome) {
		return telas.obter(nome);
	}
}
