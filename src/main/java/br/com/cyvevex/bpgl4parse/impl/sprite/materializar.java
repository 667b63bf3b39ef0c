/*
 * Adds the sprite to its screen's physics world as a dynamic or kinematic body if it has none yet,
 * then in executarPos joins it to its master sprite's body.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

import org.jbox2d.dynamics.BodyType;

public class materializar extends Acao {
	
	public static final int DYNAMIC = 0;
	public static final int KINEMATIC = 1;
	
	private int tipo = DYNAMIC;
	
	public materializar() throws Exception
	{
	}
	
	public materializar(int tipo) throws Exception
	{
		this.tipo = tipo;
	}

	public void executarPre(final SpriteVivo s) throws Exception {
		if (s.corpo == null) {
			// Any tipo other than DYNAMIC gives a kinematic body.
			s.tela.mundo().incluirSprite(s, tipo==DYNAMIC?BodyType.DYNAMIC:BodyType.KINEMATIC);
		}
	}

	@Override
	public void executarPos(final SpriteVivo s) throws Exception {
		boolean rodardepois = false;
		if (s.corpo == null) {
			rodardepois = true;
		} else if (s.mestre == null) {
			return;
		} else if (s.mestre.corpo == null) {
			rodardepois = true;
		}
		// If either body is still missing, a new thread waits one second and calls executarPos
		// again, repeating until both exist; an exception ends that retry chain silently.
		if (rodardepois) {
			// Tenta de novo em 1s, ate que os corpos existam.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						executarPos(s);
					} catch (Exception e) {
					}
				}
			}.start();
		}else s.tela.mundo().junta(s, s.mestre);
	}
}
