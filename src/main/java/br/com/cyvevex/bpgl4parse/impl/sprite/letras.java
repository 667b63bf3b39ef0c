package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.Utilitarios;

public class letras extends AcaoDeMapeamentoDeTextura
{
	private static int[] posicoes = new int[256];

	/**
	 * Twelve cells per row, so 'A' is row 2, column 2, cell 26; unmapped characters fall to cell
	 * 0, like 'a'. Codes past the table wrap, as setarFileira stores them.
	 */
	static
	{
		setarFileira(0, "abcdefghijkl", posicoes, 12);
		setarFileira(1, "mnopqrstuvwx", posicoes, 12);
		setarFileira(2, "yzABCDEFGHIJ", posicoes, 12);
		setarFileira(3, "KLMNOPQRSTUV", posicoes, 12);
		setarFileira(4, "WXYZ ", posicoes, 12);
		setarFileira(5, "0123456789", posicoes, 12);
		setarFileira(6, ".,:;?!-\ufffd&", posicoes, 12);
	}

	String fonte;

	int[] q;

	public letras(String b)
	{
		// Surrounding quotes are stripped before mapping.
		fonte = Utilitarios.cortaAspasSeTiver(b);
		q = new int[fonte.length()];
		for (int i=0;i<q.length;i++)
			q[i] = posicoes[fonte.charAt(i) % posicoes.length];
	}

	@Override
	public void executarPos(SpriteVivo s) throws Exception
	{
		s.grade(12, 12);
		s.fileira(q, fileira.ESPACO_LETRAS_PADRAO, -.5f);
	}
}
