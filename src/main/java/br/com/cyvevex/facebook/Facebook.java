/*
 * Static hooks that take the game object for activity creation, activity results, challenges and
 * score bragging; each returns at once without doing anything.
 */
package br.com.cyvevex.facebook;

import android.content.Intent;
import android.os.Bundle;

import br.com.cyvevex.biblioteca.JogoRGL4Generico;

public class Facebook {
	
	public static void onCreate(JogoRGL4Generico jogo, Bundle savedInstanceState) {
	}
	

	public static void activityResult(JogoRGL4Generico jogo, int requestCode, int resultCode,Intent data) {
	}

	public static void challenge(JogoRGL4Generico cont) {
	}

	public static void brag(JogoRGL4Generico cont, String pontos) {
	}
	
	

}
