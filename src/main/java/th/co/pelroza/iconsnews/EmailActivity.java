/*
 * Pre-fills an email form from the title, message and image passed in the starting intent. On
 * Send, it hands the typed fields and the image to whichever app the user picks from the system
 * chooser. Nothing is sent from this screen itself; the chosen app does the sending.
 */
package th.co.pelroza.iconsnews;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

public class EmailActivity extends Activity {

	Bundle bd;
	String image;
	EditText textTo ;
	EditText textCc ;
	EditText textSubject ;
	EditText textMessage ;
	Button buttonSend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		
		// The starting intent is expected to carry extras holding title, message and image.
		bd = getIntent().getExtras();
		String title = bd.getString("title");
		String message = bd.getString("message");
		image = bd.getString("image");
		
		
		
		textTo =(EditText)findViewById(R.id.textEmailTo);
		textCc =(EditText)findViewById(R.id.textEmailCC);
		textSubject =(EditText)findViewById(R.id.textEmailSubject);
		textMessage =(EditText)findViewById(R.id.textEmailMessage);
		
		textSubject.setText(title);
		// The body repeats the title above the message: for example, title Sale and message Ends
		// today give Sale, a line break, then Ends today.
		textMessage.setText(title+"\n"+message);
		
		buttonSend =(Button)findViewById(R.id.buttonEmailSend);
		buttonSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    try{
			    	 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			         emailIntent.setType("application/image");
			         
			         // Each address field is sent as a one-element array, so the whole field text,
			         // commas included, counts as a single entry.
			         emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{textTo.getText().toString()});
			         emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{textCc.getText().toString()});
			         emailIntent.putExtra(android.content.Intent.EXTRA_BCC, new String[]{textCc.getText().toString()});
			         emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, textSubject.getText().toString());
			         emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, textMessage.getText().toString());
			      
			         // The image string is parsed as a URI and attached as the stream extra for
			         // the receiving app to read.
			         emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(image.toString()));
			         
			       
			         startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			    }
			    catch(Exception e){
			    	// Any failure while building or launching the intent is only logged, and the
			    	// form stays on screen with its text intact.
			    	e.printStackTrace();
			    }
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.email, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
