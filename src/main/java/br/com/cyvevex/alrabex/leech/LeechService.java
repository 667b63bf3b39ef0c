/*
 * Background IntentService that, when started, only writes an error-level log line on its worker
 * thread and keeps no state.
 */
package br.com.cyvevex.alrabex.leech;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class LeechService extends IntentService {

	public LeechService() {
		this("LeechService");
	}

	public LeechService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.e("leech","iniciou servico");
	}

}
