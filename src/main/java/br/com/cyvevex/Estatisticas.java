package br.com.cyvevex;

import java.util.Locale;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import br.com.cyvevex.alrabex.rodando.Ambiente;

/**
 * Identificadores do jogo, dos highscores e do aparelho, e o registro (via Logador) dos eventos
 * de uso: carga e descarga de telas, GPU, projecao e fim do processo.
 */
public class Estatisticas {

	private static Estatisticas instancia;

	public static synchronized Estatisticas obterInstancia() {
		if (instancia == null) {
			instancia = new Estatisticas();
		}
		return instancia;
	}

	public void cargaTela(String nomeTela) {
		Logador.println("carga tela: " + nomeTela);
	}

	public void descargaTela(String nomeTela) {
		Logador.println("descarga tela: " + nomeTela);
	}

	public void gpu(GL10 gl) {
		Logador.println("gpu: " + gl.glGetString(GL10.GL_VENDOR) + " / " + gl.glGetString(GL10.GL_RENDERER)
				+ " / " + gl.glGetString(GL10.GL_VERSION));
	}

	public void projecao(String projecao) {
		Logador.println("projecao: " + projecao);
	}

	public void morte() {
		Logador.println("morte");
	}

	/**
	 * A chave do jogo, ex.: "KA".
	 */
	public static String identJogo() {
		return Ambiente.implementacao().obterChaveAplicacao();
	}

	/**
	 * Chave do jogo mais a divisao de highscores, ex.: "KA_Release_fase1".
	 */
	public static String identHighscores() {
		try {
			return identJogo() + "_" + Ambiente.implementacao().obterTituloDivisaoDeHighscores();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
			return "";
		}
	}

	/**
	 * ANDROID_ID, ou um id aleatorio gravado na primeira vez quando o aparelho nao tem um.
	 */
	public static String deviceId() {
		String id = null;
		try {
			id = Settings.Secure.getString(Ambiente.cont.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionarSemProblema(e);
		}
		if (id == null || id.length() == 0) {
			id = Persistidor.ler("device_id");
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				Persistidor.gravar("device_id", id);
			}
		}
		return id;
	}

	/**
	 * Codigo de pais de duas letras minusculas (como os desenhos das bandeiras): o do chip, o da
	 * rede ou, na falta deles, o da lingua do aparelho; "" se nenhum for conhecido.
	 */
	public static String obterCodigoLinguaMelhorQueTiver() {
		String pais = null;
		try {
			final TelephonyManager tm = (TelephonyManager) Ambiente.cont.getSystemService(Context.TELEPHONY_SERVICE);
			pais = tm.getSimCountryIso();
			if (pais == null || pais.length() != 2) {
				pais = tm.getNetworkCountryIso();
			}
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionarSemProblema(e);
		}
		if (pais == null || pais.length() != 2) {
			pais = Locale.getDefault().getCountry();
		}
		return pais != null && pais.length() == 2 ? pais.toLowerCase(Locale.US) : "";
	}
}
