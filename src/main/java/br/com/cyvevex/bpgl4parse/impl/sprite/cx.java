/*
 * Parses a horizontal orientation keyword, "esq" or "esquerda", "dir" or "direita", or "centro";
 * any other text, matched case-sensitively, makes the constructor throw.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class cx extends Acao
{
	enum Orientacao
	{
		ESQUERDA, DIREITA, CENTRO
	}

	Orientacao o;

	public cx(String b) throws Exception
	{
		if (b.equals("esq") || b.equals("esquerda"))
			o = Orientacao.ESQUERDA;
		else if (b.equals("dir") || b.equals("direita"))
			o = Orientacao.DIREITA;
		else if (b.equals("centro"))
			o = Orientacao.CENTRO;
		else
			throw new Exception("Valor não reconhecido para cx: " + b);
	}
}
