/*
 * Shows a close button and two web pages fetched from the news server, with each page's background
 * made transparent so the layout behind it shows through. Closing the screen only finishes the
 * activity.
 */
package th.co.pelroza.iconsnews;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ContactActivity extends Activity implements OnClickListener{

	Button buttonClose;
	HorizontalScrollView  scrollView;
	LinearLayout contentView;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		setContentView(R.layout.activity_contact);
		
		buttonClose =(Button)findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(this);

		scrollView =(HorizontalScrollView)findViewById(R.id.scrollView);
		contentView =(LinearLayout)findViewById(R.id.contentView);
		
		
		WebView wb1 = (WebView) findViewById(R.id.webViewContact1);
		wb1.setBackgroundColor(Color.TRANSPARENT);
		// App caching is switched off and the stored cache wiped before loading, so each visit
		// fetches the page again instead of showing a saved copy.
		wb1.getSettings().setAppCacheEnabled(false);
		wb1.clearCache(true);
		wb1.loadUrl("http://www.news-host.example/app/contact1.html");
		
		
		WebView wb2 = (WebView) findViewById(R.id.webViewContact2);
		wb2.setBackgroundColor(Color.TRANSPARENT);
		wb2.getSettings().setAppCacheEnabled(false);
		wb2.clearCache(true);
		wb2.loadUrl("http://www.news-host.example/app/contact2.html");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contact, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener, so this check is the one path
		// that ends the screen.
		if(v == buttonClose){
			finish();
		}
		
	}

}
