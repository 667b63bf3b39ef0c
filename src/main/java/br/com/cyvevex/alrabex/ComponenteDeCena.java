/*
 * Base for scene items that hold a position, a centre, two sets of rotations and a scale.
 * transformar pushes these onto a matrix stack, nested under an optional parent.
 */
package br.com.cyvevex.alrabex;

import br.com.cyvevex.alrabex.indice.Indexavel;
import br.com.cyvevex.alrabex.shading.Matrixes;

public abstract class ComponenteDeCena extends Indexavel {
	
	public float sclx = 1;
	public float scly = 1;
	public float sclz = 1;
	public float x = 0;
	public float y = 0;
	public float z = 0;

	public float cx = 0;
	public float cy = 0;
	public float cz = 0;

	public float rx = 0;
	public float ry = 0;
	public float rz = 0;
	public float rex = 0;
	public float rey = 0;
	public float rez = 0;
	ComponenteDeCena parent;

	public void transformar(Matrixes matrixes) {
		// Applying the parent's transform first makes this component's translation, rotations and
		// scale relative to the parent.
		if (parent != null) {
			parent.transformar(matrixes);
		}
		matrixes.glTranslatef(x, y, z);
		matrixes.glRotatef(rex, 1, 0, 0);
		matrixes.glRotatef(rey, 0, 1, 0);
		matrixes.glRotatef(rez, 0, 0, 1);
		matrixes.glRotatef(rx, 1, 0, 0);
		matrixes.glRotatef(ry, 0, 1, 0);
		matrixes.glRotatef(rz, 0, 0, 1);
		matrixes.glScalef(sclx, scly, sclz);
		// Translating by the negated centre last makes rotation and scale pivot around (cx, cy,
		// cz) instead of the local origin.
		matrixes.glTranslatef(-cx, -cy, -cz);
	}
	
	
}
