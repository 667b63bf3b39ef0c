/*
 * Maps characters to texture grid cells: each character code, modulo the table size, gets index
 * row times row length plus column.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.bpgl4parse.acoes.Acao;

public abstract class AcaoDeMapeamentoDeTextura extends Acao
{
	static void setarFileira(int linha, String string, int[] posicoes, int tamLinha)
	{
		for (int i = 0; i < string.length() && i < tamLinha; i++)
		{
			int pos = linha * tamLinha + i;

			posicoes[string.charAt(i) % posicoes.length] = pos;
		}
	}
}
