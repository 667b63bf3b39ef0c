/*
 * Parses comma-separated integer cell indices, such as "0,1,2", and passes them to the sprite's
 * fileira in executarPos with espaco 1; ESPACO_LETRAS_PADRAO is shared with other text actions.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class fileira extends Acao
{
	public static final float ESPACO_LETRAS_PADRAO = 0.4f;

	float espaco = 1f;

	int[] q;

	public fileira(String b)
	{
		String[] s = b.split(",");
		q = new int[s.length];
		for (int i = 0; i < s.length; i++)
			q[i] = Integer.valueOf(s[i]);
	}

	@Override
	public void executarPos(SpriteVivo s) throws Exception
	{
		s.fileira(q, espaco, 0f);
	}
}
