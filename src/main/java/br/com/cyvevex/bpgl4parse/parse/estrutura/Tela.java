package br.com.cyvevex.bpgl4parse.parse.estrutura;

import br.com.cyvevex.bpgl4parse.ReferenciaAElemento;

/**
 * A screen: its element references, drawn back to front in this order.
 */
public class Tela {

	public String nome;
	public ReferenciaAElemento[] as;

	public Tela(String nome, ReferenciaAElemento[] as) {
		this.nome = nome;
		this.as = as;
	}
}
