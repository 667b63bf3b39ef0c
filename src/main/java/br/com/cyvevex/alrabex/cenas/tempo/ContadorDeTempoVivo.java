package br.com.cyvevex.alrabex.cenas.tempo;

import br.com.cyvevex.Temporizador;
import br.com.cyvevex.alrabex.TelaViva;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.parse.estrutura.ContadorDeTempo;

/**
 * Linha do tempo de uma tela: a cada quadro avisa a implementacao, e quando os segundos de um
 * corte chegam (contados desde a criacao) avisa o inicio desse corte, uma vez so.
 */
public class ContadorDeTempoVivo {
	public ContadorDeTempo ref;
	public TelaViva tela;
	public CorteVivo[] cortes;
	long inicio;

	public ContadorDeTempoVivo(ContadorDeTempo ref, TelaViva tela) {
		this.ref = ref;
		this.tela = tela;
		int n = ref.cortes == null ? 0 : ref.cortes.length;
		cortes = new CorteVivo[n];
		for (int i = 0; i < n; i++)
			cortes[i] = new CorteVivo(ref.cortes[i]);
		inicio = Temporizador.tempo();
	}

	public float segundos() {
		return (Temporizador.tempo() - inicio) / 1000f;
	}

	public void passo() throws Exception {
		ImplementacaoDoJogo imp = Ambiente.implementacao();
		if (imp != null)
			imp.interceptarPassoDeContadorDeTempo(this, tela);
		float s = segundos();
		for (CorteVivo c : cortes) {
			if (!c.iniciado && c.corte.segundos <= s) {
				c.iniciado = true;
				if (imp != null)
					imp.interceptarInicioDeContadorDeTempo(c);
			}
		}
	}
}
