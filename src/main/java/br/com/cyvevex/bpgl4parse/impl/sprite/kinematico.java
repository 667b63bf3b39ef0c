/*
 * Switches the sprite's existing physics body to the JBox2D kinematic type in executarPre; the
 * body must already exist.
 */
package br.com.cyvevex.bpgl4parse.impl.sprite;

import br.com.cyvevex.alrabex.SpriteVivo;
import br.com.cyvevex.bpgl4parse.acoes.Acao;

import org.jbox2d.dynamics.BodyType;

public class kinematico extends Acao
{
	public kinematico() throws Exception {
	}

	public void executarPre(SpriteVivo s) throws Exception
	{
		s.corpo.setType(BodyType.KINEMATIC);
	}

	public void executarPos(SpriteVivo s) throws Exception {
	}
}
