package br.com.cyvevex.biblioteca;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.Controlador;
import br.com.cyvevex.JogoView;
import br.com.cyvevex.Mensageiro;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;
import br.com.cyvevex.alrabex.scripita.comandos.ComandoFechar;
import br.com.cyvevex.bpgl4parse.Parser;
import br.com.cyvevex.facebook.Facebook;
import br.com.cyvevex.highscores.Highscores;
import br.com.cyvevex.servicos.ServicoBluePixel;
import br.com.cyvevex.stubs.Anuncio;

/**
 * Activity base dos jogos: liga o Ambiente a implementacao do jogo, monta a tela (JogoView e
 * area do anuncio), carrega o script e abre o menu pela tecla menu.
 */
public abstract class JogoRGL4Generico extends Activity implements ResolvedorDeImplementacao, Controlador {

	public JogoView view;
	Dialog menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Ambiente.cont = this;
		Ambiente.definirImplementacoes(this);
		final ImplementacaoDoJogo imp = Ambiente.implementacao();
		try {
			imp.criar();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
		// o jogo le o balance quando a resposta do servidor chega (ou a baixa falha)
		ServicoBluePixel.carregar(new Runnable() {
			public void run() {
				try {
					imp.interceptarSetup();
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}
		});

		setContentView(R.layout.main);
		view = new JogoView(this, this, this);
		((ViewGroup) findViewById(R.id.area_util)).addView(view);
		((ViewGroup) findViewById(R.id.area_ad)).addView(Anuncio.banner(this, imp.getAdRequest()));

		try {
			Ambiente.est = Parser.parse(Ambiente.obterScript());
			view.carregar(Ambiente.est);
			imp.iniciarJogo();
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
		Facebook.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Facebook.activityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (view != null)
			view.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (view != null)
			view.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			exibirMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Abre R.layout.menu num dialogo; cada botao fecha o dialogo e executa sua acao.
	 */
	void exibirMenu() {
		if (menu != null && menu.isShowing())
			return;
		menu = new Dialog(this);
		menu.setTitle(Ambiente.implementacaoEstatica().nomeJogo());
		menu.setContentView(R.layout.menu);
		View.OnClickListener ouvinte = new View.OnClickListener() {
			public void onClick(View v) {
				menu.dismiss();
				executarMenu(v.getId());
			}
		};
		for (int id : new int[] { R.id.highscores, R.id.debug, R.id.share, R.id.ads, R.id.survey, R.id.exit }) {
			View botao = menu.findViewById(id);
			if (botao != null)
				botao.setOnClickListener(ouvinte);
		}
		menu.show();
	}

	void executarMenu(int id) {
		try {
			if (id == R.id.highscores)
				Highscores.exibirOnlineHighscoresWeb();
			else if (id == R.id.debug)
				Ambiente.exibirDebug();
			else if (id == R.id.share)
				Ambiente.share();
			else if (id == R.id.ads)
				Ambiente.exibirLinks();
			else if (id == R.id.survey)
				ServicoBluePixel.realizarSurvey();
			else if (id == R.id.exit)
				Mensageiro.pergunta(getString(R.string.want_exit), new Runnable() {
					public void run() {
						new ComandoFechar().executar();
					}
				});
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	public void share() {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, Ambiente.implementacaoEstatica().nomeJogo());
			intent.putExtra(Intent.EXTRA_TEXT, Ambiente.getGooglePlayPage());
			startActivity(Intent.createChooser(intent, Ambiente.implementacaoEstatica().nomeJogo()));
		} catch (Exception e) {
			ConcentradorDeExcessoes.adicionar(e);
		}
	}

	public void alertAd() {
		Anuncio.alerta(this, Ambiente.implementacao().getAdRequest());
	}
}
