package br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.atributos.Atributos;
import br.com.cyvevex.alrabex.rodando.Ambiente;

public class Se {
	
	String condicao;

	public Se(String cond) {
		// Drops the first and last character, e.g. "(vivo)" becomes "vivo"; text shorter than two
		// characters throws.
		this.condicao=cond.substring(1,cond.length()-1);
	}
	

	
	public boolean questiona(SpriteVivo sp) throws Exception  {  // TODO ser preparar que isso venha a dar um "atual" ou sp quando for executar
		// With "=", the named attribute is compared to the right side; otherwise the
		// implementation decides.
		if (condicao.indexOf("=")!=-1) {
			final String[] s = condicao.split("=");
			return Atributos.atributo(s[0]).equals(s[1]);
		}else {
			return Ambiente.implementacao().condicao(condicao, sp);
		}
	}



	@Override
	public String toString() {
		return "[se "+this.condicao+"]";
	}

}
