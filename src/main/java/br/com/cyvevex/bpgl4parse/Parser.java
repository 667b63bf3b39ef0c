package br.com.cyvevex.bpgl4parse;

import br.com.cyvevex.alrabex.scripita.Executavel;
import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Composito;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Configuracoes;
import br.com.cyvevex.bpgl4parse.parse.estrutura.ContadorDeTempo;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Corte;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Elemento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.EmissorDeParticulas;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Estrutura;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Evento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Movimento;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Sprite;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Tela;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Reads the game script: "[secao]" lines open a section, each other line is "nome=conteudo",
 * blank lines and "//" comments are skipped. Sections are built in dependency order (SECOES), so a
 * screen may name a sprite written after it.
 */
public class Parser {

	private static final String PACOTE_ACOES = "br.com.cyvevex.bpgl4parse.impl.sprite.";
	private static final String[] SECOES = { "config", "sprite", "movimento", "evento", "emissor", "contador", "composito", "tela", "exec" };

	/**
	 * Splits at sep outside parentheses and double quotes; the parts are trimmed and empty ones
	 * dropped. "a:1;b(c;d);e:\"x;y\"" gives a:1, b(c;d), e:"x;y".
	 */
	public static String[] splita(String texto, String sep) {
		ArrayList<String> partes = new ArrayList<String>();
		if (texto == null)
			return new String[0];
		int nivel = 0, inicio = 0;
		boolean aspas = false;
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (c == '"')
				aspas = !aspas;
			else if (!aspas && c == '(')
				nivel++;
			else if (!aspas && c == ')' && nivel > 0)
				nivel--;
			else if (!aspas && nivel == 0 && texto.startsWith(sep, i)) {
				partes.add(texto.substring(inicio, i));
				inicio = i + sep.length();
				i = inicio - 1;
			}
		}
		partes.add(texto.substring(inicio));
		ArrayList<String> r = new ArrayList<String>();
		for (String p : partes)
			if (p.trim().length() > 0)
				r.add(p.trim());
		return r.toArray(new String[0]);
	}

	/**
	 * "k:v;k2;..." into sprite actions: class impl.sprite.k built with (String v), or () when there
	 * is no value.
	 */
	public static Acao[] acoes(String conteudo) throws Exception {
		String[] itens = splita(conteudo, ";");
		Acao[] r = new Acao[itens.length];
		for (int i = 0; i < itens.length; i++) {
			Par p = new Par(itens[i], ":");
			Class<?> c;
			try {
				c = Class.forName(PACOTE_ACOES + p.a);
			} catch (ClassNotFoundException e) {
				throw new Exception("Acao desconhecida: " + p.a);
			}
			if (!Acao.class.isAssignableFrom(c))
				throw new Exception("Nao e uma acao: " + p.a);
			try {
				Constructor<?> k = p.b == null ? c.getConstructor() : c.getConstructor(String.class);
				r[i] = (Acao) k.newInstance(p.b == null ? new Object[0] : new Object[] { p.b });
			} catch (NoSuchMethodException e) {
				throw new Exception("A acao " + p.a + (p.b == null ? " precisa de valor" : " nao aceita valor"));
			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				throw t instanceof Exception ? (Exception) t : new Exception(t);
			}
		}
		return r;
	}

	/**
	 * "tipo/nome(acoes)" (the parentheses are optional), resolved against est: tipo is sprite,
	 * composito, emissor or contador.
	 */
	public static ReferenciaAElemento referencia(String texto, Estrutura est) throws Exception {
		String t = texto.trim();
		int barra = t.indexOf('/');
		if (barra == -1)
			throw new Exception("Referencia sem tipo/nome: " + texto);
		String tipo = t.substring(0, barra).trim();
		String resto = t.substring(barra + 1);
		String nome = resto, conteudo = null;
		int ab = resto.indexOf('(');
		if (ab != -1) {
			if (!resto.endsWith(")"))
				throw new Exception("Parentese nao fechado: " + texto);
			nome = resto.substring(0, ab);
			conteudo = resto.substring(ab + 1, resto.length() - 1);
		}
		nome = nome.trim();
		ReferenciaAElemento ref = new ReferenciaAElemento(tipo, nome, conteudo, new Acao[0]);
		Elemento el;
		if (tipo.equals("sprite")) el = est.sprites.obter(nome);
		else if (tipo.equals("composito")) el = est.compositos.obter(nome);
		else if (tipo.equals("emissor")) el = est.emissores.obter(nome);
		else if (tipo.equals("contador")) el = est.contadores.obter(nome);
		else throw new Exception("Tipo de referencia desconhecido: " + tipo);
		if (el == null)
			throw new Exception("Nao existe " + tipo + " " + nome);
		ref.el = el;
		return ref;
	}

	/**
	 * A bad line throws an exception that names its number, section and text.
	 */
	public static Estrutura parse(String script) throws Exception {
		Estrutura est = new Estrutura();
		HashMap<String, ArrayList<Object[]>> porSecao = new HashMap<String, ArrayList<Object[]>>();
		for (String s : SECOES)
			porSecao.put(s, new ArrayList<Object[]>());
		String[] linhas = script.split("\r\n|\r|\n");
		ArrayList<Object[]> atual = null;
		for (int i = 0; i < linhas.length; i++) {
			String t = linhas[i].trim();
			if (t.length() == 0 || t.startsWith("//"))
				continue;
			if (t.startsWith("[") && t.endsWith("]")) {
				atual = porSecao.get(t.substring(1, t.length() - 1).trim().toLowerCase());
				if (atual == null)
					throw new Exception("Linha " + (i + 1) + ": secao desconhecida " + t);
			} else if (atual == null) {
				throw new Exception("Linha " + (i + 1) + ": fora de secao: " + t);
			} else {
				atual.add(new Object[] { i + 1, t });
			}
		}
		for (String s : SECOES) {
			for (Object[] l : porSecao.get(s)) {
				try {
					processar(est, s, (String) l[1]);
				} catch (Exception e) {
					throw new Exception("Linha " + l[0] + " [" + s + "] \"" + l[1] + "\": " + (e.getMessage() != null ? e.getMessage() : e.toString()), e);
				}
			}
		}
		return est;
	}

	private static void processar(Estrutura est, String secao, String linha) throws Exception {
		if (secao.equals("config")) {
			configurar(linha);
			return;
		}
		Par p = new Par(linha, "=");
		String nome = p.a;
		if (nome.length() == 0)
			throw new Exception("Sem nome");
		String[] itens = splita(p.b, ";");
		if (secao.equals("sprite")) {
			est.sprites.adicionar(nome, new Sprite(nome, acoes(p.b)));
		} else if (secao.equals("movimento")) {
			est.movimentos.adicionar(nome, new Movimento(nome, p.b));
		} else if (secao.equals("evento")) {
			est.eventos.adicionar(nome, new Evento(nome, p.b));
		} else if (secao.equals("emissor")) {
			EmissorDeParticulas e = new EmissorDeParticulas(nome);
			for (String item : itens) {
				Par q = new Par(item, ":");
				Field f = EmissorDeParticulas.class.getField(q.a);
				if (q.b == null)
					throw new Exception("Sem valor: " + q.a);
				if (f.getType() == String.class) f.set(e, q.b);
				else if (f.getType() == int.class) f.setInt(e, Integer.parseInt(Medidas.interpreta(q.b).trim()));
				else f.setFloat(e, Medidas.parseFloat(Medidas.interpreta(q.b)));
			}
			est.emissores.adicionar(nome, e);
		} else if (secao.equals("contador")) {
			Corte[] cortes = new Corte[itens.length];
			for (int i = 0; i < itens.length; i++) {
				Par q = new Par(itens[i], ":");
				cortes[i] = new Corte(q.a, Medidas.parseFloat(q.b));
			}
			est.contadores.adicionar(nome, new ContadorDeTempo(nome, cortes));
		} else if (secao.equals("composito")) {
			ReferenciaAElemento[] partes = new ReferenciaAElemento[itens.length];
			for (int i = 0; i < itens.length; i++) {
				partes[i] = referencia(itens[i], est);
				if (!(partes[i].el instanceof Sprite))
					throw new Exception("Parte de composito deve ser sprite: " + itens[i]);
			}
			est.compositos.adicionar(nome, new Composito(nome, partes));
		} else if (secao.equals("tela")) {
			ReferenciaAElemento[] refs = new ReferenciaAElemento[itens.length];
			for (int i = 0; i < itens.length; i++)
				refs[i] = referencia(itens[i], est);
			Tela tela = est.obterTela(nome);
			if (tela == null) {
				est.telas.adicionar(nome, new Tela(nome, refs));
			} else {
				// Another line with the same screen name adds its references after the earlier ones.
				ReferenciaAElemento[] todas = Arrays.copyOf(tela.as, tela.as.length + refs.length);
				System.arraycopy(refs, 0, todas, tela.as.length, refs.length);
				tela.as = todas;
			}
		} else {
			est.executaveis.adicionar(nome, new Executavel(p));
		}
	}

	/**
	 * "clampatexturas:sim" and "clearcolor:r,g,b,a" (":" or "=" between key and value).
	 */
	private static void configurar(String linha) throws Exception {
		for (String item : splita(linha, ";")) {
			int i = item.indexOf(':');
			int j = item.indexOf('=');
			if (i == -1 || (j != -1 && j < i))
				i = j;
			if (i == -1)
				throw new Exception("Esperado chave:valor em " + item);
			String chave = item.substring(0, i).trim().toLowerCase();
			String valor = item.substring(i + 1).trim();
			if (chave.equals("clampatexturas")) {
				Configuracoes.clampaTexturas = Medidas.parseBoolean(valor);
			} else if (chave.equals("clearcolor")) {
				String[] c = valor.split(",");
				if (c.length != 4)
					throw new Exception("clearcolor espera r,g,b,a");
				Configuracoes.clearr = Float.parseFloat(c[0].trim());
				Configuracoes.clearg = Float.parseFloat(c[1].trim());
				Configuracoes.clearb = Float.parseFloat(c[2].trim());
				Configuracoes.cleara = Float.parseFloat(c[3].trim());
				Configuracoes.mudarClearColor = true;
			} else {
				throw new Exception("Configuracao desconhecida: " + chave);
			}
		}
	}
}
