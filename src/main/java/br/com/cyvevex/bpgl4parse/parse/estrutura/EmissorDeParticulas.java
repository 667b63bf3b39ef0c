package br.com.cyvevex.bpgl4parse.parse.estrutura;

import br.com.cyvevex.JogoView;
import br.com.cyvevex.alrabex.EmissorDeParticulasVivo;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;

/**
 * A particle emitter definition; the script sets its fields by name.
 */
public class EmissorDeParticulas extends Elemento {

	/** Particle sprite name (may be "$chave"). */
	public String sprite;
	/** Movement run on each new particle. */
	public String eventoInicio;
	public int maximo = -1;
	public float duracao = -1;
	public float var_duracao;
	public float pps = 1;
	public float raio;
	public float var_x, var_y, var_z;
	public float x, y, z;

	public EmissorDeParticulas(String nome) {
		this.nome = nome;
	}

	@Override
	public Object executarPre(JogoView view, TelaViva tela, ReferenciaAElemento ref) throws Exception {
		EmissorDeParticulasVivo e = new EmissorDeParticulasVivo(view, tela);
		e.inicializar(this);
		tela.adicionar(e);
		return e;
	}

	@Override
	public void executarPos(JogoView view, TelaViva tela, ReferenciaAElemento ref, Object pre) throws Exception {
		if (pre != null)
			((EmissorDeParticulasVivo) pre).ligar();
	}
}
