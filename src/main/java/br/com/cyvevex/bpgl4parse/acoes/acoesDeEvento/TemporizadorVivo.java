/*
 * Registers itself with Temporizadores under the item's time value; when run is called, the event
 * executes for its sprite only if that sprite's screen is listed among the loading or active
 * screens.
 */
package br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.acoes.Temporizadores;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Temporizador;

public class TemporizadorVivo
{
	Temporizador t;
	SpriteVivo sp;
	Evento ev;

	public TemporizadorVivo(Evento _ev, Temporizador _t, SpriteVivo _sp)
	{
		t = _t;
		sp = _sp;
		ev = _ev;
		Temporizadores.adiciona(this, t.tempo);
	}

	public void run()
	{
		try
		{
			// A sprite whose screen is in neither list gets no event run.
			if (Ambiente.view.telas.telasCarregando.contains(sp.tela) || Ambiente.view.telas.telas.contains(sp.tela))
			{
				(new Executavel(ev, sp)).executar();
			}
		}catch (Throwable ex)
		{
			// Errors are collected rather than rethrown.
			ConcentradorDeExcessoes.adicionar(ex);
		}
	}
}
