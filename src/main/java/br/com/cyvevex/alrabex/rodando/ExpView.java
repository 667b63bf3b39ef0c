/*
 * Text view where any touch runs ComandoFechar, which records a death in the statistics and kills
 * the app process, so touching it closes the app.
 */
package br.com.cyvevex.alrabex.rodando;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import br.com.cyvevex.alrabex.scripita.comandos.ComandoFechar;

public class ExpView extends TextView {

	public ExpView(Context context) {
		super(context);
	}
	
    @Override 
    public boolean onTouchEvent(MotionEvent event) 
    {
    	(new ComandoFechar()).executar();
    	return false;
    }

}
