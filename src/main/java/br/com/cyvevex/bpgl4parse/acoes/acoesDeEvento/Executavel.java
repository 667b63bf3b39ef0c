/*
 * Binds one parsed event to one live sprite and runs it, either directly through executar or when
 * an attribute observer's foi callback fires.
 */
package br.com.cyvevex.bpgl4parse.acoes.acoesDeEvento;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.atributos.ObservadorDeAtributo;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;

public class Executavel implements ObservadorDeAtributo
{
	SpriteVivo sp;
	Evento ev;

	public Executavel(Evento _ev, SpriteVivo _sp)
	{
		sp = _sp;
		ev = _ev;
	}

	public void executar() throws Exception
	{
		ev.executar(sp);
	}

	@Override
	public void foi() throws Exception
	{
		executar();
	}

}
