package br.com.cyvevex.alrabex.atributos;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Global attribute store. Observers subscribe to a name and a value and are told each time the
 * attribute is set to that value.
 */
public class Atributos {

	private static class Assinatura {
		ObservadorDeAtributo obs;
		String nome;
		Atributo condicao;
	}

	private static final HashMap<String, Atributo> valores = new HashMap<String, Atributo>();
	private static final ArrayList<Assinatura> assinaturas = new ArrayList<Assinatura>();

	/**
	 * Sets the attribute when the implementation confirms it, then calls foi() on the observers
	 * whose condition now holds. A failing observer is collected and does not stop the others.
	 */
	public static void atributo(String nome, String valor) throws Exception {
		nome = nome.trim();
		Atributo novo = new Atributo(valor);
		ImplementacaoDoJogo imp = Ambiente.implementacao();
		if (imp != null && !imp.interceptaDefinicaoDeAtributoConfirma(nome, novo))
			return;
		ArrayList<ObservadorDeAtributo> disparar = new ArrayList<ObservadorDeAtributo>();
		synchronized (valores) {
			valores.put(nome, novo);
			for (Assinatura a : assinaturas)
				if (a.nome.equals(nome) && a.condicao.equals(novo))
					disparar.add(a.obs);
		}
		for (ObservadorDeAtributo o : disparar) {
			try {
				o.foi();
			} catch (Exception e) {
				ConcentradorDeExcessoes.adicionar(e);
			}
		}
	}

	/**
	 * The current value; an attribute never set has a null value (never returns null).
	 */
	public static Atributo atributo(String nome) {
		synchronized (valores) {
			Atributo a = valores.get(nome.trim());
			return a != null ? a : new Atributo(null);
		}
	}

	public static void assinar(ObservadorDeAtributo obs, String nome, Atributo valorCondicao) {
		Assinatura a = new Assinatura();
		a.obs = obs;
		a.nome = nome.trim();
		a.condicao = valorCondicao;
		synchronized (valores) {
			assinaturas.add(a);
		}
	}
}
