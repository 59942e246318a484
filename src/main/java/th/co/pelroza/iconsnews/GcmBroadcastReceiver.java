/*
 * Reacts to incoming cloud messages by asking GoogleCloudMessaging for the message type. Send
 * errors and deleted-message reports become a notification at once, while a normal message waits
 * about five seconds on a worker thread before its text is posted. Whatever the type, it then logs
 * any value extra and starts GcmIntentService with the registration_ids extra. Notifications are
 * built by sendNotification, which reads the context saved in onReceive.
 */
package th.co.pelroza.iconsnews;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = null;
    /**
     * Every notification uses this same id, so a new one replaces the previous one still shown
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Kept in a field because sendNotification needs it, including when it is called later
    	// from the worker thread.
    	this.context=context;
    	GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
    	// The getMessageType() intent parameter must be the intent you received
    	// in your BroadcastReceiver.
    	String messageType = gcm.getMessageType(intent);
    	Log.d("GcmBroadcastReceiver", "messageType..."+messageType);
    	final Bundle extras = intent.getExtras();
    	if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
    	  sendNotification("Send error: " + extras.toString());
    	} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
    	  sendNotification("Deleted messages on server: " + extras.toString());
    	// If it's a regular GCM message, do some work.  
    	} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
    		// the work runs off the main thread, which a receiver must not hold
    		final PendingResult result = goAsync();
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
    				// Five passes of one second each, so the notification appears about five
    				// seconds after the message. If the thread is interrupted, the flag is set
    				// again, so each later sleep throws at once and the wait ends early.
    				for (int i = 0; i < 5; i++) {
    					Log.i(TAG, "Working... " + (i + 1) + "/5 @ "	+ SystemClock.elapsedRealtime());
    					try {
    						Thread.sleep(1000);
    						} catch (InterruptedException e)
    					{ Thread.currentThread().interrupt(); }
    				}
    				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
    				// Post notification of received message.
    				sendNotification(extras.getString("message"));
    				// Finishing the pending result tells the system the broadcast is handled and
    				// releases the hold taken by goAsync. It comes after the notification so the
    				// process is kept for the whole job.
    				result.finish();
    			}
    		}).start();
    	    }
    	
    	if (extras != null && extras.containsKey("value")){
    		Log.d("GcmBroadcastReceiver", "Value is:"+extras.get("value"));
        }
    	
    	// This hand-off runs for every broadcast, not just regular messages; if the extra is
    	// absent, null is passed on.
    	String registration_ids = intent.getStringExtra("registration_ids");
    		Log.d("GcmBroadcastReceiver", "onReceive..."+registration_ids);
    	        // Explicitly specify that GcmIntentService will handle the intent.
    	        Intent mIntent = new Intent(context, GcmIntentService.class);
    	        mIntent.putExtra("registration_ids", registration_ids);
    	        context.startService(mIntent);
    }  
    private void sendNotification(String msg) {
    	Log.d("GcmBroadcastReceiver", "sendNotification..."+msg);
        
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, NewsActivity.class), 0);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        // Big text style lets long messages expand past one line, and tapping the notification
        // opens NewsActivity.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle("Acme News")
        .setStyle(new NotificationCompat.BigTextStyle()
        .bigText(msg))
        .setSound(soundUri)
        .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


    }
}
