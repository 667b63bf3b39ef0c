/*
 * Parses comma-separated "name,loop,volume", stripping quotes from the name; loop defaults to
 * false and volume to 1, e.g. "a,true,0.5" gives a, true, 0.5. executar passes all three to the
 * Musica instance.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.Musica;
import br.com.cyvevex.bpgl4parse.Utilitarios;

public class Tocar {
	
	public String nome;
	public boolean loop;
	public float volume=1f;
	
	public Tocar(String texto) throws Exception {
		final String[] s = texto.split("\\,");
		this.nome=Utilitarios.cortaAspasSeTiver(s[0]);
		if (s.length>1) {
			this.loop =Boolean.valueOf(s[1]);
		}
		if (s.length>2) {
			this.volume =Float.valueOf(s[2]);
		}
	}

	public void executar() throws Exception {
		Musica.obterInstancia().tocar(this.nome,this.loop,this.volume);
	}

}
