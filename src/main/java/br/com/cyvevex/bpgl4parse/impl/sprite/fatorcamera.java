/*
 * Parses one camera factor and applies it to both the sprite's X and Y camera factors in
 * executarPre; executarPos does nothing.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;

public class fatorcamera extends Acao
{
	float valor;

	public fatorcamera(String b)
	{
		valor = Medidas.parseFloat(b);
	}

	@Override
	public void executarPre(SpriteVivo s) throws Exception
	{
		s.fatorCameraX = valor;
		s.fatorCameraY = valor;
	}

	@Override
	public void executarPos(SpriteVivo s) throws Exception
	{
	}

	@Override
	public String toString()
	{
		return "fatorcamera " + valor;
	}
}
