/*
 * Parses an animation definition of the form name/key(value)/..., keeping frame order, loop flag
 * and start and end movement names, and registers itself on a sprite in executarPre. Movements are
 * looked up by name in the view's structure only when movInicio or movFim is called, so a missing
 * name surfaces then, not at parse time.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Movimento;

public class animacao extends Acao
{


	private Movimento mov;
	public int[] ordem = null;
	public boolean loop = false;
	String conteudo;
	String[] trechos;
	public String nome;
	private String nomeMovInicio;

	private String nomeMovFim;

	public animacao(String b) throws Exception
	{
		conteudo = b;
		// The first segment is the name; every later segment must split into exactly two parts on
		// "(" or the constructor throws.
		trechos = conteudo.split("/");
		boolean primeiro = true;
		for (String a : trechos)
		{
			if (primeiro)
			{
				nome = a;
				primeiro = false;
			}
			else
			{
				String [] partes = a.split("\\(");
				if (partes.length
					!=2)
					throw new Exception("Definicao para animacao definida incorretamente: "+a);
				// A value part of one character, as in "loop()", becomes empty; otherwise text
				// before the first ")" is kept, so "ordem(0,1,2)" yields "0,1,2".
				partes[1] = partes[1].length()==1?"":partes[1].substring(0,
					partes[1].indexOf(")")
					);
				String valor = partes[1];
				String tipoDef = partes[0];
				// Keys other than ordem, loop, movimentoInicio and movimentoFim are accepted and
				// ignored.
				if (tipoDef.equals("ordem"))
				{
					String []quads = valor.split(",");
					ordem = new int[quads.length];
					// Each comma-separated entry must parse as an integer, or a
					// NumberFormatException propagates.
					for (int i=0;i<quads.length;i++)ordem[i]=Integer.valueOf(quads[i]);
				}
				else if (tipoDef.equals("loop"))
				{
					loop = Medidas.parseBoolean(valor.toLowerCase());
				}
				else if (tipoDef.equals("movimentoInicio"))
				{
					nomeMovInicio=valor;
				}
				else if (tipoDef.equals("movimentoFim"))
				{
					nomeMovFim=valor;
				}

			}
		}
	}

	public void executarPre(SpriteVivo s) throws Exception
	{
		s.adicionarAnimacao(this);
	}

	public Movimento movInicio() throws Exception {
		return nomeMovInicio==null?null:Ambiente.view.est.movimentos.obter(nomeMovInicio);
	}
	public Movimento movFim() throws Exception {
		return nomeMovFim==null?null:Ambiente.view.est.movimentos.obter(nomeMovFim);
	}
}
