package br.com.cyvevex.alrabex;

import br.com.cyvevex.ConcentradorDeExcessoes;
import br.com.cyvevex.Logador;
import br.com.cyvevex.alrabex.implementacao.ImplementacaoDoJogo;
import br.com.cyvevex.alrabex.rodando.Ambiente;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jbox2d.callbacks.ContactFilter;
import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.joints.DistanceJointDef;
import org.jbox2d.dynamics.joints.JointEdge;
import org.jbox2d.dynamics.joints.RevoluteJointDef;
import org.jbox2d.dynamics.joints.WeldJointDef;

/**
 * O mundo fisico de uma tela, sem gravidade (a implementacao aplica as proprias forcas). Cada
 * corpo guarda o seu SpriteVivo em userData. Os metodos que mudam o mundo sincronizam nele, pois
 * sprites sao criados em outras threads enquanto a thread do GL da o passo.
 */
public class Mundo {
	public static final float PASSO_MAXIMO = 1 / 20f;
	public List<Body> bodies = new CopyOnWriteArrayList<Body>();
	public boolean habilitado = false;
	public World world;
	TelaViva tela;

	public Mundo(TelaViva tela) {
		this.tela = tela;
		world = new World(new Vec2(0, 0));
		world.setContactFilter(new ContactFilter() {
			@Override
			public boolean shouldCollide(Fixture a, Fixture b) {
				SpriteVivo sa = sprite(a.getBody()), sb = sprite(b.getBody());
				ImplementacaoDoJogo imp = Ambiente.implementacao();
				if (sa == null || sb == null || imp == null)
					return super.shouldCollide(a, b);
				try {
					return imp.colide(sa, sb);
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
					return false;
				}
			}
		});
		world.setContactListener(new ContactListener() {
			public void beginContact(Contact c) {
				SpriteVivo sa = sprite(c.getFixtureA().getBody()), sb = sprite(c.getFixtureB().getBody());
				ImplementacaoDoJogo imp = Ambiente.implementacao();
				try {
					if (sa != null && sb != null && imp != null)
						imp.iniciaContato(sa, sb);
				} catch (Exception e) {
					ConcentradorDeExcessoes.adicionar(e);
				}
			}

			public void endContact(Contact c) {
			}

			public void preSolve(Contact c, Manifold m) {
			}

			public void postSolve(Contact c, ContactImpulse i) {
			}
		});
	}

	static SpriteVivo sprite(Body b) {
		Object o = b == null ? null : b.getUserData();
		return o instanceof SpriteVivo ? (SpriteVivo) o : null;
	}

	/**
	 * Uma caixa do tamanho do sprite (com a escala), no lugar e no angulo dele; o centro da caixa
	 * fica em (-scx, -scy), como no desenho.
	 */
	public synchronized void incluirSprite(SpriteVivo s, BodyType tipo) {
		BodyDef bd = new BodyDef();
		bd.type = tipo;
		bd.position.set((float) s.x(), (float) s.y());
		bd.angle = (float) Math.toRadians(s.srz.valor());
		bd.userData = s;
		Body b = world.createBody(bd);
		PolygonShape forma = new PolygonShape();
		float hx = Math.max(0.01f, Math.abs(s.largura() * s.sclx) / 2);
		float hy = Math.max(0.01f, Math.abs(s.altura() * s.scly) / 2);
		forma.setAsBox(hx, hy, new Vec2((float) -s.scx.valor() * s.sclx, (float) -s.scy.valor() * s.scly), 0);
		FixtureDef fd = new FixtureDef();
		fd.shape = forma;
		fd.density = 1f;
		fd.friction = 0.3f;
		fd.restitution = 0.1f;
		b.createFixture(fd);
		s.corpo = b;
		bodies.add(b);
	}

	/**
	 * Prende o sprite ao seu mestre, rigidamente, no centro do sprite.
	 */
	public synchronized void junta(SpriteVivo s, SpriteVivo mestre) {
		WeldJointDef jd = new WeldJointDef();
		jd.initialize(mestre.corpo, s.corpo, s.corpo.getWorldCenter());
		world.createJoint(jd);
	}

	/**
	 * Articulacao no ponto medio entre os dois corpos, com angulos limitados (radianos).
	 */
	public synchronized void juntaRevolucao(SpriteVivo a, SpriteVivo b, float anguloMin, float anguloMax) {
		RevoluteJointDef jd = new RevoluteJointDef();
		Vec2 meio = a.corpo.getWorldCenter().add(b.corpo.getWorldCenter()).mulLocal(0.5f);
		jd.initialize(a.corpo, b.corpo, meio);
		jd.enableLimit = true;
		jd.lowerAngle = Math.min(anguloMin, anguloMax);
		jd.upperAngle = Math.max(anguloMin, anguloMax);
		world.createJoint(jd);
	}

	/**
	 * Mantem a distancia atual entre os centros dos dois corpos.
	 */
	public synchronized void juntaDistancia(SpriteVivo a, SpriteVivo b) {
		DistanceJointDef jd = new DistanceJointDef();
		jd.initialize(a.corpo, b.corpo, a.corpo.getWorldCenter(), b.corpo.getWorldCenter());
		world.createJoint(jd);
	}

	public synchronized void destruirJuntas(Body b) {
		JointEdge je = b.getJointList();
		while (je != null) {
			JointEdge proximo = je.next;
			world.destroyJoint(je.joint);
			je = proximo;
		}
	}

	public synchronized void remover(SpriteVivo s) {
		Body b = s.corpo;
		if (b != null) {
			bodies.remove(b);
			world.destroyBody(b);
			s.corpo = null;
		}
	}

	/**
	 * Avanca o mundo dt segundos (no maximo PASSO_MAXIMO).
	 */
	public synchronized void passo(float dt) throws Exception {
		if (dt <= 0)
			return;
		world.step(Math.min(dt, PASSO_MAXIMO), 8, 3);
		ImplementacaoDoJogo imp = Ambiente.implementacao();
		if (imp != null && imp.debugFisica()) {
			for (Body b : bodies) {
				SpriteVivo s = sprite(b);
				Logador.println("fisica " + (s != null ? s.obterChave() : "?") + " p=" + b.getPosition()
						+ " a=" + b.getAngle() + " v=" + b.getLinearVelocity() + " m=" + b.getMass());
			}
		}
	}
}
