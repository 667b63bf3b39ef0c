/*
 * Runs Parser.parse end to end. One script that uses every section must build an Estrutura whose
 * named elements point at each other by reference. Each malformed script must fail with a message
 * that names the offending line and token. The screen size is set in Medidas before parsing
 * because gx values are scaled by it, and [config] results are read back from static Configuracoes
 * fields.
 */
package br.com.cyvevex.bpgl4parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import br.com.cyvevex.bpgl4parse.acoes.Acao;
import br.com.cyvevex.bpgl4parse.impl.sprite.animacao;
import br.com.cyvevex.bpgl4parse.medidas.Medidas;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Configuracoes;
import br.com.cyvevex.bpgl4parse.parse.estrutura.EmissorDeParticulas;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Estrutura;
import br.com.cyvevex.bpgl4parse.parse.estrutura.Tela;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Quando;
import br.com.cyvevex.bpgl4parse.parse.estrutura.itensdeevento.Temporizador;

/**
 * Parser.parse: a script with every section builds the model; a bad line names its line.
 */
public class ParserTest {

	/**
	 * Joins the simple class names of the actions with spaces, so an action list can be compared
	 * as one string such as "view x animacao".
	 */
	static String classes(Acao[] as) {
		StringBuilder b = new StringBuilder();
		for (Acao a : as)
			b.append(a.getClass().getSimpleName()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void todasAsSecoes() throws Exception {
		// A 1280x720 screen makes 1gx = 1280/720 ≈ 1.778, which the emitter check relies on.
		Medidas.tamanhoTela(1280, 720);
		// [tela] appears twice: the second "mar" appends its references to the first, and "fim"
		// becomes a second screen. [tela] also names sprites and composites declared further down,
		// so references resolve only after every section is read.
		Estrutura est = Parser.parse("// jogo\n[tela]\nmar=sprite/peixe(x:0.5gx);composito/cardume\n"
				+ "[config]\nclearcolor:0,0,0.5,1;clampatexturas:sim\n"
				+ "[sprite]\npeixe=view:fish;x:1;animacao:nada/ordem(0,1)/loop(sim)\nbolha=habilitado:nao\n\n"
				+ "[movimento]\nsobe=sy:velocidade(1);sy:limites(0,2)\n"
				+ "[evento]\npega=toque;temporizador:250;quando:vida=0;executar:scisor\n"
				+ "[emissor]\nfonte=sprite:bolha;maximo:5;x:1gx;pps:3\n"
				+ "[contador]\nrelogio=um:1.5;dois:3\n"
				+ "[composito]\ncardume=sprite/peixe(y:1);sprite/bolha\n"
				+ "[tela]\nmar=emissor/fonte;contador/relogio\nfim=sprite/bolha\n"
				+ "[exec]\nsair=mensagem:tchau;fechar\n");
		assertEquals(2, est.telas.s.length);
		Tela mar = est.telas.primeiro();
		assertEquals("mar", mar.nome);
		// The lookup by name returns the same object that is stored in the array, in declaration
		// order.
		assertSame(est.obterTela("fim"), est.telas.s[1]);
		String tipos = "";
		for (ReferenciaAElemento r : mar.as)
			tipos += r.tipo + "/" + r.el.nome + " ";
		assertEquals("sprite/peixe composito/cardume emissor/fonte contador/relogio ", tipos);
		// The reference shares the sprite object itself, while its parenthesised arguments
		// (x:0.5gx) become the reference's own action list.
		assertSame(est.sprites.obter("peixe"), mar.as[0].el);
		assertEquals("x", classes(mar.as[0].as));
		assertEquals("view x animacao", classes(est.sprites.obter("peixe").as));
		// The third action of peixe is the animacao parsed from "nada/ordem(0,1)/loop(sim)", so
		// ordem is {0,1}.
		assertEquals(1, ((animacao) est.sprites.obter("peixe").as[2]).ordem[1]);
		assertSame(est.sprites.obter("bolha"), est.compositos.obter("cardume").partes[1].el);
		EmissorDeParticulas e = est.emissores.obter("fonte");
		assertEquals("bolha", e.sprite);
		assertEquals(5, e.maximo);
		// With the screen set above, x:1gx becomes 1 * 1280/720 ≈ 1.7778.
		assertEquals(1280 / 720f, e.x, 1e-5);
		assertEquals(3f, e.pps, 0f);
		assertEquals("dois", est.contadores.obter("relogio").cortes[1].nome);
		assertEquals(1.5f, est.contadores.obter("relogio").cortes[0].segundos, 0f);
		Object[] itens = est.eventos.obter("pega").itens;
		// The four items keep script order: toque, temporizador, quando, executar. quando:vida=0
		// splits at its first '=' into atributo vida and the value "0".
		assertEquals(4, itens.length);
		assertEquals(250, ((Temporizador) itens[1]).tempo);
		assertEquals("vida", ((Quando) itens[2]).atributo);
		assertTrue(((Quando) itens[2]).valor_condicao.equals("0"));
		assertSame(est.movimentos.primeiro(), est.movimentos.obter("sobe"));
		assertEquals("sair", est.executaveis.obter("sair").nome);
		// The animation name "nada" is not registered as a sprite.
		assertNull(est.sprites.obter("nada"));
		// clearcolor:0,0,0.5,1 fills the r, g, b and a fields and sets mudarClearColor, and
		// clampatexturas:sim uses the sim/nao boolean form.
		assertTrue(Configuracoes.mudarClearColor && Configuracoes.clampaTexturas);
		assertEquals(0.5f, Configuracoes.clearb, 0f);
		assertEquals(1f, Configuracoes.cleara, 0f);
	}

	@Test
	public void linhaRuimDizOndeEsta() {
		// Each case is {script, expected label, token}. Labels count from 1 and include comment
		// and blank lines, so in the movimento case the empty second line makes m=... Linha 3. An
		// undeclared sprite is reported at the line of the reference that names it.
		String[][] casos = {
				{ "[sprite]\npeixe=view:fish\nbolha=voar:1\n", "Linha 3", "voar" },
				{ "peixe=view:fish\n", "Linha 1", "peixe" },
				{ "[sprite]\na=x:1\n[desconhecida]\n", "Linha 3", "desconhecida" },
				{ "[tela]\nmar=sprite/nada\n[sprite]\na=x:1\n", "Linha 2", "nada" },
				{ "[movimento]\n\nm=sx:voa(1)\n", "Linha 3", "voa" },
				{ "// x\n[evento]\ne=temporizador:logo\n", "Linha 3", "logo" },
				{ "[config]\nbrilho:1\n", "Linha 2", "brilho" } };
		for (String[] c : casos) {
			try {
				Parser.parse(c[0]);
				fail("aceitou " + c[0]);
			} catch (Exception e) {
				String m = e.getMessage();
				// The label must be followed by a space or a colon, so "Linha 1" cannot match
				// inside "Linha 12".
				assertTrue(c[0] + " -> " + m, m != null && (m.contains(c[1] + " ") || m.contains(c[1] + ":")));
				assertTrue(c[0] + " -> " + m, m.contains(c[2]));
			}
		}
	}
}
