/*
 * Parses a float with Float.parseFloat and stores it in the sprite's fog field during executarPre.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class fog extends Acao
{
	float fog;

	public fog(String b)
	{
		fog = Float.parseFloat(b);
	}

	@Override
	public void executarPre(SpriteVivo s) throws Exception
	{
		s.fog = fog;
	}

}
