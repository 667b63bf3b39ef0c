/*
 * Adds the event, bound to its sprite, to the sprite's touch executables via
 * addExecutavelParaToque; the Toque item itself is only stored.
 */
package br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Toque;

public class ToqueVivo
{
	Toque t;
	SpriteVivo sp;
	Evento ev;

	public ToqueVivo(Evento _ev, Toque _t, SpriteVivo _sp)
	{
		t = _t;
		sp = _sp;
		ev = _ev;
		sp.addExecutavelParaToque(new Executavel(ev, sp));
	}
}
