// STAND-IN for the studio (BluePixel) server, which cannot be reached here: a small loopback HTTP server, not the real one.
package br.com.cyvevex.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN: substituto local do servidor do estudio (BluePixel), que nao esta disponivel aqui.
 * Nao eh o servidor real. Escuta so em 127.0.0.1 e guarda tudo em memoria.
 * <ul>
 * <li>POST highscores: guarda o registro "chave:valor;..." e responde "200;"</li>
 * <li>POST highscora: "200;" e os blocos por periodo (dia, semana, sempre) e, dentro de cada um,
 * por dificuldade, separados por "/"; cada bloco eh "pp|nome=valor;..." na ordem pedida</li>
 * <li>balance, surveys: o JSON de dados/balance.json e dados/surveys.json</li>
 * <li>POST survey, log: guarda o texto e responde "200;"</li>
 * <li>outro GET: o arquivo da pasta de dados, ou 404</li>
 * </ul>
 * A pasta de dados eh stubs/dados (ou a propriedade de sistema stubs.dados).
 */
public class ServidorBluePixel {

	private static final long DIA = 24L * 3600 * 1000;
	private static final long[] PERIODOS = { DIA, 7 * DIA, Long.MAX_VALUE };

	private final HttpServer http;
	private final Path pasta;
	private final List<Map<String, String>> recordes = new ArrayList<Map<String, String>>();
	private final Map<String, List<String>> recebidos = new HashMap<String, List<String>>();

	public static ServidorBluePixel iniciar(int porta) throws IOException {
		return new ServidorBluePixel(porta, Paths.get(System.getProperty("stubs.dados", "stubs/dados")));
	}

	private ServidorBluePixel(int porta, Path pasta) throws IOException {
		this.pasta = pasta.toAbsolutePath().normalize();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), porta), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange t) throws IOException {
				atender(t);
			}
		});
		http.start();
	}

	public String endereco() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void parar() {
		http.stop(0);
	}

	/**
	 * O que foi enviado com o comando (highscores, survey, log), na ordem de chegada.
	 */
	public synchronized List<String> recebidos(String comando) {
		final List<String> l = recebidos.get(comando);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	private void atender(HttpExchange t) throws IOException {
		final String comando = t.getRequestURI().getPath().substring(1);
		final String corpo = new String(t.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		byte[] resposta;
		try {
			if (comando.equals("highscores")) {
				guardar(comando, corpo);
				final Map<String, String> r = campos(corpo);
				Integer.parseInt(r.get("valor"));
				r.put("quando", "" + System.currentTimeMillis());
				synchronized (this) {
					recordes.add(r);
				}
				resposta = texto("200;");
			} else if (comando.equals("highscora")) {
				resposta = texto("200;" + tabela(campos(corpo)));
			} else if (comando.equals("survey") || comando.equals("log")) {
				guardar(comando, corpo);
				resposta = texto("200;");
			} else {
				final Path f = pasta.resolve(comando.equals("balance") || comando.equals("surveys") ? comando + ".json" : comando).normalize();
				if (f.startsWith(pasta) && Files.isRegularFile(f)) {
					resposta = Files.readAllBytes(f);
				} else {
					status = 404;
					resposta = texto("404;");
				}
			}
		} catch (Exception e) {
			status = 400;
			resposta = texto("400;" + e);
		}
		t.sendResponseHeaders(status, resposta.length);
		t.getResponseBody().write(resposta);
		t.close();
	}

	private synchronized void guardar(String comando, String corpo) {
		List<String> l = recebidos.get(comando);
		if (l == null) {
			l = new ArrayList<String>();
			recebidos.put(comando, l);
		}
		l.add(corpo);
	}

	/**
	 * Pedido "jogo:..;ordem:desc|asc;quantos:N;difmn:A;difmx:B".
	 */
	private synchronized String tabela(Map<String, String> pedido) {
		final String jogo = pedido.get("jogo");
		final boolean desc = !"asc".equals(pedido.get("ordem"));
		final int quantos = Integer.parseInt(pedido.get("quantos"));
		final int difmn = Integer.parseInt(pedido.get("difmn"));
		final int difmx = Integer.parseInt(pedido.get("difmx"));
		final long agora = System.currentTimeMillis();
		final StringBuilder sb = new StringBuilder();
		for (long periodo : PERIODOS) {
			for (int dif = difmn; dif <= difmx; dif++) {
				final List<Map<String, String>> bloco = new ArrayList<Map<String, String>>();
				for (Map<String, String> r : recordes) {
					if (r.get("jogo") != null && r.get("jogo").equals(jogo) && ("" + dif).equals(r.get("dificuldade"))
							&& agora - Long.parseLong(r.get("quando")) < periodo) {
						bloco.add(r);
					}
				}
				Collections.sort(bloco, new Comparator<Map<String, String>>() {
					public int compare(Map<String, String> a, Map<String, String> b) {
						final int c = Integer.compare(Integer.parseInt(a.get("valor")), Integer.parseInt(b.get("valor")));
						return desc ? -c : c;
					}
				});
				if (periodo != PERIODOS[0] || dif != difmn) {
					sb.append('/');
				}
				for (int i = 0; i < bloco.size() && i < quantos; i++) {
					final Map<String, String> r = bloco.get(i);
					final String pais = r.get("pais");
					sb.append(i > 0 ? ";" : "").append(pais != null && pais.length() == 2 ? pais + "|" : "")
							.append(limpo(r.get("user_name"))).append('=').append(r.get("valor"));
				}
			}
		}
		return sb.toString();
	}

	private static String limpo(String nome) {
		final String n = nome == null ? "" : nome.replaceAll("[;=/|]", "").trim();
		return n.length() == 0 ? "?" : n;
	}

	private static Map<String, String> campos(String texto) {
		final Map<String, String> m = new HashMap<String, String>();
		for (String item : texto.split(";")) {
			final int i = item.indexOf(':');
			if (i > 0) {
				m.put(item.substring(0, i).trim(), item.substring(i + 1));
			}
		}
		return m;
	}

	private static byte[] texto(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
