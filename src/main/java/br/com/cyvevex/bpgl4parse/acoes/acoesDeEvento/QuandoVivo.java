/*
 * Registers the event, bound to its sprite, with Atributos under the Quando item's attribute and
 * condition value, so the observer's foi callback later runs it.
 */
package br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.atributos.Atributos;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Quando;

public class QuandoVivo
{
	Quando q;
	SpriteVivo sp;
	Evento ev;

	public QuandoVivo(Evento _ev, Quando _q, SpriteVivo _sp)
	{
		q = _q;
		sp = _sp;
		ev = _ev;
		Atributos.assinar(new Executavel(ev, sp), q.atributo, q.valor_condicao);
	}
}
