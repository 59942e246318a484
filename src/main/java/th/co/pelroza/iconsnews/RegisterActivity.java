/*
 * Shows a registration form for phone, email and business type, pre-filled from the private
 * SETTING preferences, and posts it in the background before saving the values back to those
 * preferences. onCreate wires the views, builds the business choices and restores saved values.
 * When no device token is stored, it also asks Google Cloud Messaging for one on a background task
 * that fills regis_gcm_id. Save checks the fields in a fixed order and hands them to PostHttpData,
 * which reads regis_gcm_id when it runs. Back is ignored, so the activity finishes itself only
 * from Cancel or a valid Save.
 */
package th.co.pelroza.iconsnews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RegisterActivity extends Activity implements OnClickListener {

	ImageButton buttonLanguage, buttonSave, buttonCancel;
	TextView labelPhone,labelEmail,labelBusiness;
	EditText textPhone, textEmail;
	/**
	 * Code of the chosen business. It is "0" until a spinner selection replaces it, and Save does
	 * nothing while it is still "0".
	 */
	String businessType;
	
	GoogleCloudMessaging gcm;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Device token that is posted and stored on save. It stays empty when nothing is stored and
	 * the background registration fails or has not yet finished.
	 */
	String regis_gcm_id = "";
	int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // set
																			// orientation
																			// portrait
		
		setContentView(R.layout.activity_register);
		
		// image button
		buttonLanguage = (ImageButton) findViewById(R.id.imageButtonLanguage);
		buttonLanguage.setOnClickListener(this);
		buttonSave = (ImageButton) findViewById(R.id.imageButtonSave);
		buttonSave.setOnClickListener(this);
		buttonCancel = (ImageButton) findViewById(R.id.imageButtonCancel);
		buttonCancel.setOnClickListener(this);
		
		// text view
		labelPhone = (TextView) findViewById(R.id.textView_title);
		labelEmail = (TextView) findViewById(R.id.textView2);
		labelBusiness = (TextView) findViewById(R.id.textView3);
		
		// edit text
		textPhone = (EditText) findViewById(R.id.editTextPhone);
		textEmail = (EditText) findViewById(R.id.editTextEmail);
		
	    Spinner optionSpinner = (Spinner) findViewById(R.id.spinnerBusiness);
	    String[] optionsBusinessName = getResources().getStringArray(R.array.business_name_arrays);
	    String[] optionsBusinessCode = getResources().getStringArray(R.array.business_code_arrays);
	    
	    //create an array of business data objects
	    final BusinessData[] items = new BusinessData[]{
	        new BusinessData(optionsBusinessName[0], optionsBusinessCode[0]),
	        new BusinessData(optionsBusinessName[1], optionsBusinessCode[1]),
	        new BusinessData(optionsBusinessName[2], optionsBusinessCode[2]),
	        new BusinessData(optionsBusinessName[3], optionsBusinessCode[3]),
	        new BusinessData(optionsBusinessName[4], optionsBusinessCode[4]),
	        new BusinessData(optionsBusinessName[5], optionsBusinessCode[5]),
	        new BusinessData(optionsBusinessName[6], optionsBusinessCode[6]),
	        new BusinessData(optionsBusinessName[7], optionsBusinessCode[7]),
	        new BusinessData(optionsBusinessName[8], optionsBusinessCode[8])
	    };
	    
	    businessType = "0";
	    ArrayAdapter<BusinessData> adapter = new ArrayAdapter<BusinessData>(this,
	            android.R.layout.simple_spinner_item, items);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    optionSpinner.setAdapter(adapter);
	    optionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> adapter, View v,
	                int position, long id) {
	        	// Reads from the same array the adapter shows, so the code always matches the
	        	// visible row.
	        	BusinessData d = items[position] ;
	        	businessType = d.getValue();    
	        	Toast.makeText(getApplicationContext(),businessType,Toast.LENGTH_SHORT).show();     
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> adapter) {}
	    });
	    
	    // Any failure while restoring values or starting registration is swallowed, leaving the
	    // form as it was set up up to that point.
	    try{
            SharedPreferences settings = getApplicationContext().getSharedPreferences("SETTING", MODE_PRIVATE);
            String phone = settings.getString("PHONE", "");
            String email = settings.getString("EMAIL", "");
            String business = settings.getString("BUSINESS", "");
            String gcm_id = settings.getString("GCMID", "");
            textPhone.setText(phone);
            textEmail.setText(email);
            int i = 0;
            // Selects the row whose code equals the stored one. With duplicate codes the last
            // match wins, and an empty or unknown stored code leaves the default row.
            for (BusinessData data : items) {
                if(data.stringValue.equals(business))
                    optionSpinner.setSelection(i);
                i++;
            }

            // No stored email means a first registration, so Cancel is greyed and disabled and the
            // form must be saved. Once an email is stored, phone and email are locked and only the
            // business can change.
            if(email.equals("")){
            	buttonCancel.setBackgroundResource(R.drawable.bgbtn_cancel_th_gray);
            	buttonCancel.setEnabled(false);
            }
            else {
                textPhone.setEnabled(false);
                textEmail.setEnabled(false);
            }
            
            Log.d("gcm_id", "..."+ gcm_id);
            if(gcm_id.equals("")) {
            	// The register call blocks, so it runs off the main thread. A failure is only
            	// logged and leaves regis_gcm_id empty.
            	new AsyncTask() {
        			@Override
        			protected Object doInBackground(Object... arg0) {
                        Log.i("regis_gcm_id", "registerInBackground...doInBackground");
                        try {
                            if (gcm == null) {
                                gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                            }
                            regis_gcm_id = gcm.register(SENDER_ID);
                        } catch (Exception ex) {
                            Log.d("gcm.register", "..."+ ex.getMessage());
                        }
                        Log.d("new regis_gcm_id", "..."+ regis_gcm_id);
        				return null;
        			}
        		}.execute(null, null, null);
            }
            else
            	regis_gcm_id = gcm_id;
            
        }catch(Exception ex){           
        }
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	/**
	 * Swallowing Back, together with the disabled Cancel, keeps a first-time user on the form
	 * until a valid Save.
	 */
	@Override
	public void onBackPressed() {
	    return;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonLanguage:
			buttonLanguageClick();
			break;
		case R.id.imageButtonSave:
			buttonSaveClick();
			break;
		case R.id.imageButtonCancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void buttonLanguageClick() {

		Drawable.ConstantState constantState = buttonLanguage.getBackground()
				.getConstantState();

		// Drawables loaded from the same resource share a ConstantState, so this identity check
		// tells whether the button currently shows bg_th.
		if (constantState == getResources().getDrawable(R.drawable.bg_th)
				.getConstantState())

		{
			// If bg_th was showing, the button switches to bg_us and the texts become Thai; the
			// else branch does the reverse. After each click, the icon and the labels are
			// therefore from opposite languages.
			buttonLanguage.setBackgroundResource(R.drawable.bg_us);
		    labelPhone.setText(getResources().getString(R.string.regis_phone_th));
		    labelEmail.setText(getResources().getString(R.string.regis_email_th));
		    labelBusiness.setText(getResources().getString(R.string.regis_business_th));
            buttonSave.setBackgroundResource(R.drawable.bgbtn_save_th);
            buttonCancel.setBackgroundResource(R.drawable.bgbtn_cancel_th);
		} 
		else 
		{
			buttonLanguage.setBackgroundResource(R.drawable.bg_th);
		    labelPhone.setText(getResources().getString(R.string.regis_phone_en));
		    labelEmail.setText(getResources().getString(R.string.regis_email_en));
		    labelBusiness.setText(getResources().getString(R.string.regis_business_en));
            buttonSave.setBackgroundResource(R.drawable.bgbtn_save_en);
            buttonCancel.setBackgroundResource(R.drawable.bgbtn_cancel_en);
		}
	}
	
	/**
	 * Checks run in this order, and the first failure shows its dialog and stops: phone empty,
	 * email empty, email format, phone length, then an unset business, which returns with no
	 * message.
	 */
	private void buttonSaveClick() {
		
		try{
			// check phone null
			if(textPhone.getText().toString().equals("") || textPhone.getText() == null){
				new AlertDialog.Builder(this)
		        .setTitle(getResources().getString(R.string.regis_phone_title_error))
		        .setMessage(getResources().getString(R.string.regis_phone_message_error))
		        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {}
		        })
		        .setIcon(android.R.drawable.ic_dialog_alert).show();
			}
			// check email null
			else if(textEmail.getText().toString().equals("") || textPhone.getText() == null){
				new AlertDialog.Builder(this)
		        .setTitle(getResources().getString(R.string.regis_email_title_error))
		        .setMessage(getResources().getString(R.string.regis_email_message_error))
		        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {}
		        })
		        .setIcon(android.R.drawable.ic_dialog_alert).show();
			}
			// check email format
			else if(!isEmailValid(textEmail.getText().toString())){
				new AlertDialog.Builder(this)
		        .setTitle(getResources().getString(R.string.regis_email_title_error))
		        .setMessage(getResources().getString(R.string.regis_email_message_error))
		        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {}
		        })
		        .setIcon(android.R.drawable.ic_dialog_alert).show();
			}
			// check phone not null and length
			else if(textPhone.getText().toString().trim().isEmpty() || textPhone.getText().toString().length()!=10){
				new AlertDialog.Builder(this)
		        .setTitle(getResources().getString(R.string.regis_phone_title_error))
		        .setMessage(getResources().getString(R.string.regis_phone_message_error))
		        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {}
		        })
		        .setIcon(android.R.drawable.ic_dialog_alert).show();
			}
			else if(businessType.equals("0")){
				return;
			}
			else {
				
				// The arguments are phone, email, business code and token. The task takes the
				// token from the field rather than from its fourth argument.
				new PostHttpData().execute(
						textPhone.getText().toString(), 
						textEmail.getText().toString(), 
						businessType, 
						regis_gcm_id);
				// The activity closes at once, without waiting for the post or its result.
				finish();
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}


	}
	
	public boolean isEmailValid(String email){
		 boolean isValid = false;

		    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

		    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		    Matcher matcher = pattern.matcher(email);
		    if (matcher.matches()) {
		        isValid = true;
		    }
		    return isValid;
	}
	

	/**
	 * Posts the form, then stores the values under SETTING. A request that fails stores nothing, so
	 * that the next start asks for the registration again.
	 */
	private class PostHttpData extends AsyncTask<String, Integer, String> {


		/**
		 * Runs on a worker thread. data holds phone, email and business code in that order.
		 */
		protected String doInBackground(String... data) {

			try {
				// connecting to post url
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://www.news-app.example/app/index.php/user/register"); 

				try {
					// Add your data
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("phone",data[0]));
					nameValuePairs.add(new BasicNameValuePair("email", data[1]));
					nameValuePairs.add(new BasicNameValuePair("business", data[2]));
					// datetime is always sent empty.
					nameValuePairs.add(new BasicNameValuePair("datetime", ""));
					nameValuePairs.add(new BasicNameValuePair("devicetoken", regis_gcm_id));
					// Encodes the five fields as a URL-encoded form body.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					
					Log.d("regis_gcm_id", ""+ regis_gcm_id);
					// The form entity can be read again, so logging it here after sending still
					// prints the fields.
					Log.d("PostHttpData", ""+ EntityUtils.toString(httppost.getEntity()));
					Log.d("ResponseData", ""+ EntityUtils.toString(response.getEntity()));

				} catch (ClientProtocolException e) {
					Log.d("ClientProtocolException", e.getMessage());
					return null;
				} catch (IOException e) {
					Log.d("IOException", e.getMessage());
					return null;
				}
				
				// Reached only when some reply arrived. Its status is not inspected, so an error
				// reply also stores the values, and the next start then locks phone and email.
				SharedPreferences SP = getApplicationContext().getSharedPreferences("SETTING",MODE_PRIVATE);
				
				Editor editor = SP.edit();
			    editor.putString("PHONE", data[0]);
			    editor.putString("EMAIL", data[1]);
			    editor.putString("BUSINESS", data[2]);
			    editor.putString("GCMID", regis_gcm_id);
				// commit writes synchronously and blocks only this worker thread.
				editor.commit();

			} catch (Exception ex) {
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
	
    /**
     * Toasts the text of the selected item, taken from the adapter's toString for that position.
     */
    public class CustomOnItemSelectedListener implements OnItemSelectedListener {
    	 
    	  @Override
    	  public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
    
    		Toast.makeText(parent.getContext(), 
    			"On Item Select : \n" + parent.getItemAtPosition(pos).toString(),
    			Toast.LENGTH_LONG).show();
    			
    	  }
    
    	@Override
    	public void onNothingSelected(AdapterView<?> arg0) {
    		
    	}
    
    }  
    
    /**
     * Pairs a spinner label with its business code. toString returns the label, which ArrayAdapter
     * uses as each row's text.
     */
    class BusinessData
    {
       String stringText;
       String stringValue;
       public BusinessData(String spinnerText, String value)
       {
          stringText = spinnerText;
          stringValue = value;
       }
       public String getText()
       {
          return stringText;
       }
       public String getValue()
       {
          return stringValue;
       }
       @Override
       public String toString() 
       {
          return stringText;
       }
    }

}
