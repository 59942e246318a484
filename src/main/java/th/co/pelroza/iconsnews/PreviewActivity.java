/*
 * Opens full-screen in portrait and downloads the picture at the "link" extra off the main thread,
 * then shows it in imagePreview once it is decoded.
 */
package th.co.pelroza.iconsnews;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Shows the news picture at the "link" extra. */
public class PreviewActivity extends Activity {

	ImageView imagePreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_preview);
		imagePreview = (ImageView) findViewById(R.id.imagePreview);
		// The URL string reaches doInBackground as urls[0]. imagePreview must be found before this
		// line because onPostExecute writes into it on the main thread.
		new LoadImageTask().execute(getIntent().getStringExtra("link"));
	}

	// Load Image Async
	private class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				InputStream input = new URL(urls[0]).openStream();
				try {
					// The finally block closes the stream whether decoding succeeds, returns null
					// or throws.
					return BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			imagePreview.setImageBitmap(bitmap);
		}
	}
}
