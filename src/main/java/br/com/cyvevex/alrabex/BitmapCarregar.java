/*
 * Holds a named bitmap until it is loaded. carregou marks it loaded and releases the bitmap
 * reference.
 */
package br.com.cyvevex.alrabex;

import android.graphics.Bitmap;

public class BitmapCarregar {
	public Bitmap bitmap;
	public String nome;
	public int mTextureId;
	boolean carregado = false;

	public boolean carregado() {
		return carregado;
	}

	public BitmapCarregar(Bitmap imagem, String nomeBitmap) {
		bitmap = imagem;
		nome = nomeBitmap;
	}

	public void carregou() {
		carregado = true;
		bitmap = null;
	}
	
}
