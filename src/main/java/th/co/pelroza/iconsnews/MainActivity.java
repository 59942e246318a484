/*
 * Acts as the splash screen. On start it posts the saved phone and email to the server's log
 * endpoint in the background, then after a five-second pause opens the news screen and closes
 * itself. The post and the timer run independently, so the news screen opens whether or not the
 * post has finished.
 */
package th.co.pelroza.iconsnews;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity implements OnClickListener, AnimationListener {

	Animation animZoomIn;
	ImageButton imageButton01;

	ImageView imgPoster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		
		
		setContentView(R.layout.activity_main);

		try {
			SharedPreferences settings = getApplicationContext().getSharedPreferences("SETTING", MODE_PRIVATE);

			// Both values default to empty strings when nothing has been saved, and are posted
			// anyway.
			String phone = settings.getString("PHONE", "");
			String email = settings.getString("EMAIL", "");

			// Phone becomes data[0] and email data[1] in doInBackground, so this argument order
			// must match.
			new PostHttpData().execute(phone,email);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Splash delay, then open the news screen
		Thread logoTimer = new Thread() {
			public void run() {
				try {
					int logoTimer = 0;
					// Fifty naps of 100 ms add up to 5000 ms before the next screen starts.
					while (logoTimer < 5000) {
						sleep(100);
						logoTimer = logoTimer + 100;
					}

					startActivity(new Intent("android.intent.action.NEWS"));
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs even after an interruption, so the splash closes either way; it is
					// called from the timer thread.
					finish();
				}
			}
		};
		logoTimer.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	private class PostHttpData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... data) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://www.news-host.example/site/index.php/logs/savelog");
				try {
					// Add your data
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("phone", data[0]));
					nameValuePairs.add(new BasicNameValuePair("email", data[1]));
					// The pairs are sent form-encoded: for example, phone 123 and email x@y become
					// phone=123&email=x%40y.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					// The sent body and the server reply are only logged and nothing is returned,
					// so onPostExecute receives null.
					Log.d("PostHttpData", "" + EntityUtils.toString(httppost.getEntity()));
					Log.d("ResponseData", "" + EntityUtils.toString(response.getEntity()));
				} catch (ClientProtocolException e) {
					Log.d("ClientProtocolException", e.getMessage());
				} catch (IOException e) {
					Log.d("IOException", e.getMessage());
				}
			} catch (Exception ex) {
				// Any other failure is printed and swallowed, so a failed post never reaches the
				// screen.
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String response) {

		}

	}

	@Override
	public void onClick(View arg0) {

		// Starts whichever activity handles the custom MENU action.
		startActivity(new Intent("android.intent.action.MENU"));

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
