package br.com.cyvevex.servicos;

import java.util.ArrayList;

import org.json.JSONArray;

import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.Estatisticas;
import br.com.cyvevex.Mensageiro;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.biblioteca.R;
import br.com.cyvevex.bpgl4com.BPGL4Com;
import br.com.cyvevex.servicos.ab_test.ABTests;
import br.com.cyvevex.servicos.survey.Surveys;

/**
 * Configuracao remota (balance em testes A/B) e pesquisas, baixadas do servidor do estudio.
 * Enquanto nada chegou, cada selecao devolve o valor padrao.
 */
public class ServicoBluePixel {

	private static volatile ABTests balance;
	private static volatile Surveys surveys;

	/**
	 * Baixa balance e surveys numa thread propria; uma falha deixa os padroes valendo. Quando a
	 * resposta do balance chega, ou a baixa falha, aoCarregarBalance roda na thread da interface.
	 */
	public static void carregar(final Runnable aoCarregarBalance) {
		new Thread() {
			@Override
			public void run() {
				String dados = "";
				try {
					dados = "jogo:" + Estatisticas.identJogo() + ";device_id:" + Estatisticas.deviceId();
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
				try {
					balance = new ABTests(new JSONArray(BPGL4Com.enviaServidor("balance", dados)));
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionarSemProblema(e);
				}
				Ambiente.cont.runOnUiThread(aoCarregarBalance);
				try {
					surveys = new Surveys(new JSONArray(BPGL4Com.enviaServidor("surveys", dados)));
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionarSemProblema(e);
				}
			}
		}.start();
	}

	public static String selecionarBalance(String chave, String padrao) {
		final ABTests b = balance;
		return b == null ? padrao : b.selecionar(chave, padrao);
	}

	public static int selecionarBalanceInt(String chave, String padrao) {
		try {
			return Integer.parseInt(selecionarBalance(chave, padrao).trim());
		} catch (NumberFormatException e) {
			ConcentradorDeExcessoes.adicionar(e);
			return Integer.parseInt(padrao);
		}
	}

	/**
	 * Le um numero com casas decimais ("1.0").
	 */
	public static float selecionarBalanceFloat(String chave, String padrao) {
		try {
			return Float.parseFloat(selecionarBalance(chave, padrao).trim());
		} catch (NumberFormatException e) {
			ConcentradorDeExcessoes.adicionar(e);
			return Float.parseFloat(padrao);
		}
	}

	/**
	 * Mostra a primeira pesquisa (texto e opcoes); a opcao escolhida vai ao servidor e o jogador
	 * recebe um agradecimento. Sem pesquisa carregada nao faz nada.
	 */
	public static void realizarSurvey() {
		final Surveys s = surveys;
		if (s == null || s.surveys.isEmpty()) {
			return;
		}
		final Surveys.Survey survey = s.surveys.get(0);
		final ArrayList<Surveys.SurveyOption> ops = survey.options;
		final String[] textos = new String[ops.size()];
		for (int i = 0; i < textos.length; i++) {
			textos[i] = ops.get(i).texto;
		}
		Ambiente.cont.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(Ambiente.cont)
					.setTitle(survey.texto)
					.setItems(textos, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int qual) {
							responder(s.chave, ops.get(qual).nome);
						}
					})
					.show();
			}
		});
	}

	private static void responder(final String chave, final String opcao) {
		new Thread() {
			@Override
			public void run() {
				try {
					BPGL4Com.enviaServidor("survey", "jogo:" + Estatisticas.identJogo() + ";chave:" + chave
							+ ";op:" + opcao + ";device_id:" + Estatisticas.deviceId());
					Mensageiro.torrada(Ambiente.obterString(R.string.thanks));
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionarSemProblema(e);
				}
			}
		}.start();
	}

	public static String info() {
		final ABTests b = balance;
		final Surveys s = surveys;
		return "balance: " + (b == null ? "nao carregado" : b.abTests.size() + " chaves")
				+ ", surveys: " + (s == null ? "nao carregadas" : s.surveys.size() + " (" + s.chave + ")")
				+ ", servidor: " + BPGL4Com.servidor;
	}
}
