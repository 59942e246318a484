package th.co.pelroza.iconsnews;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by GcmBroadcastReceiver with the "registration_ids" that name this device for push; keeps them
 * as the push id (GCMID) that RegisterActivity posts as devicetoken.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String registrationIds = intent.getStringExtra("registration_ids");
		if (registrationIds != null) {
			getSharedPreferences("SETTING", MODE_PRIVATE).edit().putString("GCMID", registrationIds).commit();
		}
	}
}
