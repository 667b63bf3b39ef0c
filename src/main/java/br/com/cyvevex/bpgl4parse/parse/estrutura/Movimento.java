/*
 * Compiles a movement script into steps once, then applies those steps to any live sprite on
 * demand. The constructor resolves each item's property by reflection on SpriteVivo, finds the
 * form's index in FORMAS and keeps the raw argument strings, throwing as soon as an item is
 * malformed. executar reads the field from the given sprite, evaluates the arguments at that
 * moment and calls the matching ValorVivo method. Steps run in script order, and on one property a
 * later step starts from where the earlier one left it.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.Par;
import br.com.cyvevex.bpgl4parse.Parser;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;
import br.com.cyvevex.movimentos.ValorVivo;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * A named movement: items "propriedade:forma(args)" over the sprite's ValorVivo fields (sx, sy,
 * sz, scx, scy, srz, sry, transparencia, w2, h2). Forms: valor(v), desloca(v), velocidade(v),
 * incrementa(v), acelera(a), curva(t0,t1,v0,v1), limites(min,max), cicla(min,max). The arguments
 * are read (with $chave and gx/gy) each time the movement runs.
 */
public class Movimento {

	/**
	 * FORMAS and ARGUMENTOS are parallel arrays, and the index is also the case number in
	 * executar; for example, curva is index 5, takes 4 arguments and is handled by case 5. Adding
	 * a form means changing all three places.
	 */
	private static final String[] FORMAS = { "valor", "desloca", "velocidade", "incrementa", "acelera", "curva", "limites", "cicla" };
	private static final int[] ARGUMENTOS = { 1, 1, 1, 1, 1, 4, 2, 2 };

	/**
	 * Each step keeps only the resolved field, the form index and the unparsed arguments. Nothing
	 * here is tied to a particular sprite.
	 */
	private static class Passo {
		Field campo;
		int forma;
		String[] args;
	}

	public String nome;
	private Passo[] passos;

	public Movimento(String nome, String conteudo) throws Exception {
		this.nome = nome;
		ArrayList<Passo> l = new ArrayList<Passo>();
		for (String item : Parser.splita(conteudo, ";")) {
			Par p = new Par(item, ":");
			Passo passo = new Passo();
			// Only public fields are found; an unknown name throws NoSuchFieldException.
			passo.campo = SpriteVivo.class.getField(p.a);
			// The type check is exact, so a field whose type is a subclass of ValorVivo is
			// refused.
			if (passo.campo.getType() != ValorVivo.class)
				throw new Exception("Propriedade sem movimento: " + p.a);
			// ab is -1 when the item has no value or the value has no "(".
			int ab = p.b == null ? -1 : p.b.indexOf('(');
			if (ab == -1 || !p.b.endsWith(")"))
				throw new Exception("Esperado forma(argumentos) em " + item);
			// For the value "curva(0,1,gx,2)", ab is 5, the form is "curva" and the argument text
			// is "0,1,gx,2", which splits into four pieces.
			String forma = p.b.substring(0, ab).trim();
			passo.forma = -1;
			for (int i = 0; i < FORMAS.length; i++)
				if (FORMAS[i].equals(forma))
					passo.forma = i;
			if (passo.forma == -1)
				throw new Exception("Forma de movimento desconhecida: " + forma);
			// The pieces are not trimmed; spaces around them go to Medidas.interpreta as written.
			passo.args = p.b.substring(ab + 1, p.b.length() - 1).split(",");
			if (passo.args.length != ARGUMENTOS[passo.forma])
				throw new Exception(forma + " espera " + ARGUMENTOS[passo.forma] + " argumento(s): " + item);
			l.add(passo);
		}
		passos = l.toArray(new Passo[0]);
	}

	public void executar(SpriteVivo sp) throws Exception {
		for (Passo p : passos) {
			// The field is read from the sprite at run time, so one Movimento serves every sprite
			// that uses it.
			ValorVivo v = (ValorVivo) p.campo.get(sp);
			double[] a = new double[p.args.length];
			for (int i = 0; i < a.length; i++)
				a[i] = Medidas.parseFloat(Medidas.interpreta(p.args[i]));
			switch (p.forma) {
			case 0: v.definirValor(a[0]); break;
			case 1: v.deslocar(a[0]); break;
			case 2: v.definirVelocidade(a[0]); break;
			case 3: v.incrementar(a[0]); break;
			case 4: v.acelerar(a[0]); break;
			// The two times are narrowed to float to fit ValorVivo.curva.
			case 5: v.curva((float) a[0], (float) a[1], a[2], a[3]); break;
			case 6: v.definirLimites(a[0], a[1]); break;
			// The constructor only keeps indices 0..7, so the default case here is cicla.
			default: v.ciclar(a[0], a[1]);
			}
		}
	}

	@Override
	public String toString() {
		return "[movimento " + nome + "]";
	}
}
