/*
 * Parses "NxM", for example "4x3" into qx=4 and qy=3, and passes both to the sprite's grade in
 * executarPre.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class grade extends Acao
{
	int qx;

	int qy;

	public grade(String b)
	{
		String[] bs = b.split("x");
		qx = Integer.valueOf(bs[0]);
		qy = Integer.valueOf(bs[1]);
	}

	@Override
	public void executarPre(SpriteVivo s) throws Exception
	{
		s.grade(qx, qy);
	}

}
