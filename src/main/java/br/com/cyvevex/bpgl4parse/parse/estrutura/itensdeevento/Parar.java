/*
 * Keeps a name with any surrounding quotes removed and, on executar, asks the Musica instance to
 * stop it.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.Musica;
import br.com.cyvevex.bpgl4parse.Utilitarios;

public class Parar {
	
	public String nome;
	

	
	public Parar(String qual) throws Exception {
		this.nome = Utilitarios.cortaAspasSeTiver(qual);
	}

	public void executar() throws Exception {
		Musica.obterInstancia().parar(this.nome);
	}

}
