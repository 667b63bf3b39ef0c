/*
 * Turns a script body into an ordered list of item objects and runs them against a live sprite.
 * The constructor splits the content on ";" and reads each item as key:value: known keys become
 * item objects that carry the value, and any other item is handed whole to Parser.acoes, which
 * yields a sprite action. executar walks that list in script order and dispatches on each item's
 * type, between the game implementation's before and after hooks.
 */
package br.com.cyvevex.bpgl4parse.parse.estrutura;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.bpgl4parse.Par;
import br.com.cyvevex.bpgl4parse.Parser;
import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Carregar;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Descarregar;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Executar;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Imediato;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Mensagem;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Parar;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Precarregar;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Quando;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Se;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Temporizador;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Tocar;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Toque;

import java.util.ArrayList;

/**
 * An event: trigger items (imediato, toque, temporizador, quando), read by EventoVivo, and action
 * items run in order by executar. Any other key is a sprite action run on the event's sprite.
 */
public class Evento {

	/**
	 * Name given by the script; used only by toString here.
	 */
	public String nome;
	/**
	 * Holds the mixed item objects in the same order as the script, so a se only gates the items
	 * written after it.
	 */
	public Object[] itens;

	public Evento(String nome, String conteudo) throws Exception {
		this.nome = nome;
		ArrayList<Object> l = new ArrayList<Object>();
		// An empty piece between two ";" still becomes an item, so it needs a key that is either
		// known or accepted by Parser.acoes.
		for (String item : Parser.splita(conteudo, ";")) {
			Par p = new Par(item, ":");
			String v = p.b;
			// Keys are compared exactly, so any key that is not spelled exactly as one of these
			// falls through to Parser.acoes.
			if (p.a.equals("imediato")) l.add(new Imediato());
			else if (p.a.equals("toque")) l.add(new Toque());
			else if (p.a.equals("temporizador")) l.add(new Temporizador(v));
			else if (p.a.equals("quando")) l.add(new Quando(v));
			else if (p.a.equals("se")) l.add(new Se(v));
			else if (p.a.equals("carregar")) l.add(new Carregar(v));
			else if (p.a.equals("descarregar")) l.add(new Descarregar(v));
			else if (p.a.equals("precarregar")) l.add(new Precarregar(v));
			else if (p.a.equals("executar")) l.add(new Executar(v));
			else if (p.a.equals("mensagem")) l.add(new Mensagem(v));
			else if (p.a.equals("tocar")) l.add(new Tocar(v));
			else if (p.a.equals("parar")) l.add(new Parar(v));
			else l.add(Parser.acoes(item)[0]);
		}
		itens = l.toArray();
	}

	/**
	 * Runs the action items in order; a false se stops the rest.
	 */
	public void executar(SpriteVivo sp) throws Exception {
		// With no implementation installed, both hooks are skipped and only the items run.
		ImplementacaoDoJogo imp = Ambiente.implementacao();
		if (imp != null)
			imp.interceptarExecucaoDeEventoAntes(this, sp);
		// An item matching none of the branches is passed over without effect.
		for (Object item : itens) {
			if (item instanceof Se) {
				// A break still reaches the after hook below; an exception thrown by an item skips
				// that hook.
				if (!((Se) item).questiona(sp))
					break;
			} else if (item instanceof Carregar) ((Carregar) item).executar(Ambiente.view);
			else if (item instanceof Descarregar) ((Descarregar) item).executar(Ambiente.view);
			else if (item instanceof Precarregar) ((Precarregar) item).executar(Ambiente.view);
			else if (item instanceof Executar) ((Executar) item).executar(sp);
			else if (item instanceof Mensagem) ((Mensagem) item).executar(sp);
			else if (item instanceof Tocar) ((Tocar) item).executar();
			else if (item instanceof Parar) ((Parar) item).executar();
			else if (item instanceof Acao) ((Acao) item).executar(sp);
		}
		if (imp != null)
			imp.interceptarExecucaoDeEventoDepois(this, sp);
	}

	/**
	 * Used when an event appears in messages or logs.
	 */
	@Override
	public String toString() {
		return "[evento " + nome + "]";
	}
}
