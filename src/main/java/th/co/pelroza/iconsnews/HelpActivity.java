/*
 * Lets the user switch help on or off and stores the choice under HELP in the SETTING preferences
 * when the close button is pressed.
 */
package th.co.pelroza.iconsnews;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Switch;

public class HelpActivity extends Activity implements OnClickListener
{
	Button buttonClose;
	Switch sw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView(R.layout.activity_help);

		buttonClose = (Button) findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(this);
		
		sw = (Switch) findViewById(R.id.switch1);
		SharedPreferences settings = getApplicationContext().getSharedPreferences("SETTING", MODE_PRIVATE);
		String Help = settings.getString("HELP", "");
		// A missing value reads as empty and counts as on, so help starts enabled until the user
		// turns it off; any other value leaves the switch as the layout sets it.
		if(Help.equals("") || Help.equals("ON")){
			sw.setChecked(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v == buttonClose) {
			SharedPreferences SP=getApplicationContext().getSharedPreferences("SETTING",MODE_PRIVATE);
		    SharedPreferences.Editor editor = SP.edit();
			
			if(sw.isChecked()){
				editor.putString("HELP","ON");
			}
			else{
				editor.putString("HELP","OFF");
			}
			// commit writes synchronously, so the saved value is in place before the screen
			// finishes and whatever reads it next sees the new choice.
			editor.commit();
			finish();
		}
		
	}

}
