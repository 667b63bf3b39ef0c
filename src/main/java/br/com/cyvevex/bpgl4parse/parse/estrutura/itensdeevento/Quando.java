/*
 * Builds a Par from the condition and "=", keeping its first part as the attribute name and
 * wrapping its second in an Atributo.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.alrabex.atributos.Atributo;
import br.com.cyvevex.bpgl4parse.Par;

public class Quando {
	
	public String atributo;
	public Atributo valor_condicao;
	
	public Quando(String condicao) throws Exception {
		final Par cond = new Par(condicao,"=");
		this.atributo = cond.a;
		this.valor_condicao = new Atributo(cond.b);
	}

}
