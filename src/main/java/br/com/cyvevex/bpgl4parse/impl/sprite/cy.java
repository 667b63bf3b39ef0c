/*
 * Parses a vertical orientation keyword, "cima", "baixo" or "centro", into an enum; any other
 * text, matched case-sensitively, makes the constructor throw.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.bpgl4parse.acoes.Acao;

public class cy extends Acao
{
	enum Orientacao
	{
		CIMA, BAIXO, CENTRO
	}

	Orientacao o;

	public cy(String b) throws Exception
	{
		if (b.equals("cima"))
			o = Orientacao.CIMA;
		else if (b.equals("baixo"))
			o = Orientacao.BAIXO;
		else if (b.equals("centro"))
			o = Orientacao.CENTRO;
		else
			throw new Exception("Valor não reconhecido para cy: " + b);
	}
}
