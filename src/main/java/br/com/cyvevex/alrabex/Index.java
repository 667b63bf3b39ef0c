package br.com.cyvevex.alrabex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registro estatico das texturas: nome do bitmap para o id de textura do GL, e o tamanho em
 * pixels de cada bitmap ja decodificado.
 */
public class Index {
	private static Map<String, Integer> ids = new ConcurrentHashMap<String, Integer>();
	private static Map<String, int[]> tamanhos = new ConcurrentHashMap<String, int[]>();

	/**
	 * Chamado na thread do GL depois que a textura sobe.
	 */
	public static void bindar(String nomeBitmap, int glTextureId) {
		ids.put(nomeBitmap, glTextureId);
	}

	public static boolean carregado(String nome) {
		return nome != null && ids.containsKey(nome);
	}

	/**
	 * O id da textura, ou 0 enquanto ela nao subiu.
	 */
	public static int obter(String nome) {
		Integer id = nome == null ? null : ids.get(nome);
		return id == null ? 0 : id;
	}

	/**
	 * Reserva o nome para a decodificacao; falso quando ele ja foi pedido antes.
	 */
	static boolean reservar(String nome) {
		return tamanhos.putIfAbsent(nome, new int[] { 0, 0 }) == null;
	}

	static void tamanho(String nome, int largura, int altura) {
		tamanhos.put(nome, new int[] { largura, altura });
	}

	static void liberar(String nome) {
		tamanhos.remove(nome);
	}

	/**
	 * Largura e altura em pixels, ou null enquanto o bitmap nao foi decodificado.
	 */
	static int[] tamanho(String nome) {
		int[] t = nome == null ? null : tamanhos.get(nome);
		return t == null || t[0] <= 0 ? null : t;
	}
}
