/*
 * Parses "base/start/end" and, in executarPre, checks that sprites named base+start through
 * base+end inclusive all exist in the view's structure as Sprite elements. itera yields the same
 * names lazily.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Elemento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Sprite;

import java.util.Iterator;

public class compor extends Acao {
	public String nomebase;
	public int inicio;
	public int fim;

	public compor(String b) {
		// Fewer than three "/"-separated parts or non-numeric bounds make the constructor throw.
		String[] ba = b.split("/");
		nomebase = ba[0];
		inicio = Integer.parseInt(ba[1]);
		fim = Integer.parseInt(ba[2]);
	}

	public void executarPos(SpriteVivo s) throws Exception {
	}

	public void executarPre(SpriteVivo s) throws Exception {
		// For example "parte/1/3" gives 3 and checks parte1, parte2 and parte3.
		int quantos = fim - inicio + 1;
		Sprite[] es = new Sprite[quantos];
		int ps = 0;
		for (int i = inicio; i <= fim; i++) {
			Elemento e = Ambiente.view.est.sprites.obter(nomebase + i);
			if (e == null || !(e instanceof Sprite))
				throw new Exception("Componente de sprite n\ufffdo encontrado.");
			es[ps++] = (Sprite) e;
		}
	}

	public Iterable<String> itera() {
		return new Iterable<String>() {
			@Override
			public Iterator<String> iterator() {
				return new Iterator<String>() {
					// Each new iterator starts again from inicio.
					int atual = inicio;

					@Override
					public boolean hasNext() {
						return atual <= fim;
					}

					@Override
					public String next() {
						return nomebase + (atual++);
					}

					@Override
					public void remove() {
					}
				};
			}
		};
	}
}
