/*
 * Turns a parsed event into live triggers for one sprite. executar checks each item of the event
 * by type and constructs the matching live object from the event, the item and the sprite; nothing
 * here keeps those objects. A null event throws before any item is read.
 */
package br.com.cyvevex.bpgl4parse.acoes;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento.ImediatoVivo;
import br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento.QuandoVivo;
import br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento.TemporizadorVivo;
import br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento.ToqueVivo;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Imediato;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Quando;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Temporizador;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Toque;

/**
 * The trigger side of an event on one sprite: each trigger item arms its live form. An event
 * without triggers runs on the next frame.
 */
public class EventoVivo {

	Evento ev;

	public EventoVivo(Evento ev) {
		this.ev = ev;
	}

	public void executar(SpriteVivo sp) throws Exception {
		if (ev == null)
			throw new Exception("Evento inexistente");
		boolean gatilho = false;
		for (Object item : ev.itens) {
			if (item instanceof Imediato) {
				new ImediatoVivo(ev, (Imediato) item, sp);
			} else if (item instanceof Temporizador) {
				new TemporizadorVivo(ev, (Temporizador) item, sp);
			} else if (item instanceof Toque) {
				new ToqueVivo(ev, (Toque) item, sp);
			} else if (item instanceof Quando) {
				new QuandoVivo(ev, (Quando) item, sp);
			} else {
				// Items of any other type leave gatilho false, so an event made only of them still
				// gets the zero timer below.
				continue;
			}
			gatilho = true;
		}
		if (!gatilho)
			new TemporizadorVivo(ev, new Temporizador("0"), sp);
	}
}
