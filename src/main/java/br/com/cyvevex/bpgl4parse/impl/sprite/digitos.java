/*
 * Renders a digit string on a sprite as a row of cells taken from a 4x3 texture grid.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.rodando.Ambiente;

public class digitos extends AcaoDeMapeamentoDeTextura
{
	private static int[] posicoes = new int[256];
	
	/**
	 * With four cells per row, "0" to "3" map to cells 0 to 3, "4" to "7" to 4 to 7, and "8", "9",
	 * "H", "?" to 8 to 11; other characters keep cell 0.
	 */
	static
	{
		setarFileira(0, "0123", posicoes, 4);
		setarFileira(1, "4567", posicoes, 4);
		setarFileira(2, "89H?", posicoes, 4);
	}
	
	int[] q;
	float espacamento = fileira.ESPACO_LETRAS_PADRAO;
	String fonte;

	public digitos(String b)
	{
		fonte = b;
	}

	public digitos(String b, float espacamento)
	{
		fonte = b;
		this.espacamento = espacamento;
	}

	@Override
	public void executarPos(SpriteVivo s) throws Exception
	{
		// The implementation may replace the text first, so the mapping uses the intercepted
		// string.
		fonte = Ambiente.implementacao().interceptarDefinicaoDeDigitos(s, fonte);
		q = new int[fonte.length()];
		for (int i=0;i<q.length;i++)
			q[i] = posicoes[fonte.charAt(i)];
		s.grade(4, 3);
		s.fileira(q, espacamento, -.5f);
	}
}
