package br.com.cyvevex.highscores;

/**
 * Jogador e seus pontos
 *
 */
public class Pontuacao {
	
	public String pais;
	public String jogador;
	public int valor;

	
	/**
	 * Validador de registro obtido pela rede para concordar que no mesnos nao eh vazio
	 * @return true se houver jogador e valor
	 */
	public boolean existe() {
		// -1 is the value set for a blank entry.
		return this.jogador!=null&&this.valor!=-1;
	}
	

	public Pontuacao(String j,int v) throws Exception {
		this.jogador = tentaExtrairPais(j);
		this.valor = v;
	}
	
	/**
	 * Cria uma pontuacao a partir de uma string no formato jogador=valor,
	 * com o pais opcional no inicio do jogador (XX|)
	 * @throws Exception
	 */
	public Pontuacao(String cada) throws Exception {
		final String s = cada.trim();
		// A blank entry yields an empty record (jogador null, valor -1) instead of failing.
		if (s.length()==0) {
			this.pais=null;
			this.jogador=null;
			this.valor=-1;
		}else {
			final String[] partes = s.split("=");
			// Exactly one "=" is required; "Ana" or "a=b=c" throws, and a non-numeric value throws
			// on parsing.
			if (partes.length!=2) {
				throw new Exception("Nao eh possivel criar pontuacao para "+s);
			}
			this.jogador=tentaExtrairPais(partes[0]);
			this.valor=Integer.valueOf(partes[1]);
		}
	}

	/**
	 * A prefix counts only if the text is longer than 3 and its third character is '|': "BR|Ana"
	 * gives pais "BR" and jogador "Ana".
	 */
	private String tentaExtrairPais(String j) {
		if (j!=null&&j.length()>3) {
			if (j.charAt(2)=='|') {
				this.pais=j.substring(0,2);
				j=j.substring(3);
			}
		}
		return j;
	}


}
