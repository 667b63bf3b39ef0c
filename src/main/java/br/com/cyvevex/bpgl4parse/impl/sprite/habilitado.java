/*
 * Parses a boolean with Medidas.parseBoolean and passes it to the sprite's habilitado method
 * during executarPre.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;

public class habilitado extends Acao
{
	boolean valor;

	public habilitado(String b)
	{
		valor = Medidas.parseBoolean(b);
	}

	@Override
	public void executarPre(SpriteVivo s) throws Exception
	{
		s.habilitado(valor);
	}

}
