/*
 * Runs an event for its sprite once, immediately, as part of constructing the object.
 */
package br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Imediato;

public class ImediatoVivo
{
	Imediato t;
	SpriteVivo sp;
	Evento ev;

	public ImediatoVivo(Evento _ev, Imediato _t, SpriteVivo _sp)
	{
		t = _t;
		sp = _sp;
		ev = _ev;
		run();
	}

	public void run()
	{
		try
		{
			(new Executavel(ev, sp)).executar();
		}catch (Throwable ex)
		{
			// Errors, including throwables that are not Exceptions, are collected rather than
			// rethrown, so a failing event does not abort construction.
			ConcentradorDeExcessoes.adicionar(ex);
		}
	}
}
