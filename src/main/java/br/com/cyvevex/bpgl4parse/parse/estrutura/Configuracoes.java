package br.com.cyvevex.bpgl4parse.parse.estrutura;

/**
 * Render settings from the script's [config] section.
 */
public class Configuracoes {

	public static boolean clampaTexturas = false;
	/** Set when clearr..cleara change; the renderer applies them once and clears it. */
	public static boolean mudarClearColor = false;
	public static float clearr, clearg, clearb, cleara;
}
