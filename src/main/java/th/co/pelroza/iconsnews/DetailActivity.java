/*
 * Shows a scrollable list of full news items read from lists held on NewsApplication, opening at
 * the position passed in the launching intent. Typing in the search box rebuilds the shared data
 * list from datalist on each keystroke. Reaching the bottom of the list posts paging parameters to
 * the news URL on a background task, and the task merges only unseen ids. Taps from the left and
 * right menus reset the category or date filters and re-bind the adapter, or swap in the saved
 * favorites. Each row can toggle a favorite serialized to a private file, mail its text with its
 * picture, or share a snapshot of itself as an image.
 */
package th.co.pelroza.iconsnews;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Acts as the click target for both side menus through the two MenuClickInterFace callbacks, and
 * for the member and contact views through onClick.
 */
public class DetailActivity extends SherlockFragmentActivity    implements View.OnClickListener,LeftMenufragment.MenuClickInterFace
		,RightMenufragment.MenuClickInterFace {
	SlidingMenu menu;
	Bundle bd;
	NewsDataAdapter  newsDataAdapter;
	ListView         newsListView;
	/**
	 * Copied from the intent extras in onCreate; no other line in this class reads it.
	 */
	String           link    ;
	/**
	 * Row the list first scrolls to, parsed from the "position" extra.
	 */
	int               selposition;
	EditText        wsSearch ;
	// Facebook Binding ...
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; // Replace with your App ID
	private Facebook facebook ;
	private AsyncFacebookRunner mAsyncRunner;   
	private SharedPreferences mPrefs;
	/**
	 * Display width in pixels, read once in onCreate; getView uses it to choose picture sizes.
	 */
	int screenWidth;
	ImageButton btnRight;
	TextView        mTitleTextView;
	LayoutInflater  mInflater;
	View            mCustomView;
	/**
	 * Kept so the anonymous listeners and runnables can call runOnUiThread.
	 */
	Activity activity;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT  );
		setContentView(R.layout.activity_detail);
		activity = this;
		// The extras must carry "position" as a numeric string. A missing bundle or a missing or
		// non-numeric value throws and stops creation of the screen.
		bd = getIntent().getExtras();
		link = bd.getString("link") ;
		selposition = Integer.parseInt(bd.getString("position"));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setIcon(R.drawable.menu_99ff_back);
		ColorDrawable background = new ColorDrawable(Color.parseColor("#0099ff"));
		ab.setBackgroundDrawable(background);

		mInflater = LayoutInflater.from(this);
		mCustomView = mInflater.inflate(R.layout.layout_bar, null);
		mTitleTextView = (TextView) mCustomView.findViewById(R.id.textView_title);
		mTitleTextView.setText("iCONS News");
		btnRight   = (ImageButton)mCustomView.findViewById(R.id.right_imageButton);
		// The right-hand button of the custom bar is hidden on this screen.
		btnRight.setVisibility(View.INVISIBLE);
		ab.setCustomView(mCustomView);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// For example, a 480-pixel-wide screen falls into the 321–480 band in getView and gets
		// 280-pixel-wide pictures.
		screenWidth  = size.x;

		// Facebook setup ...
		facebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(facebook);

		wsSearch = (EditText)findViewById(R.id.textSearchDetail);
		wsSearch.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Any non-empty text rebuilds data from datalist with the items whose title or
				// description contains it. The match is case-sensitive, so "oil" matches "Soil"
				// but not "Oil". Empty text hands back to restoreData instead.
				String searchString= cs.toString();
				if(searchString.length()>0){
					try{
						((NewsApplication)getApplication()).data = new ArrayList<NewsItem>();
						for(int i=0;i<((NewsApplication)getApplication()).datalist.size();i++){
							if(((NewsApplication)getApplication()).datalist.get(i).title.indexOf(searchString)>-1 
									|| ((NewsApplication)getApplication()).datalist.get(i).description.indexOf(searchString)>-1 ){
								((NewsApplication)getApplication()).data.add(
										((NewsApplication)getApplication()).datalist.get(i) );
							}
						}
					}catch(Exception ex){
					}
				}else{
					((NewsApplication)getApplication()).restoreData();
				}
				// Runs after either branch, because data has just been replaced or restored and
				// the adapter reads it directly.
				newsDataAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});		

		newsListView = (ListView)findViewById(R.id.DetailListView);
		try{
			// The adapter keeps no list of its own, so the rows show whatever NewsApplication.data
			// holds at this moment.
			newsDataAdapter = new NewsDataAdapter();                
			newsListView.setAdapter(newsDataAdapter);
			newsDataAdapter.notifyDataSetChanged();
			Log.d("DetailActivity", "smoothScrollToPosition - selposition: " + selposition + "/data.size: " + ((NewsApplication)getApplication()).data.size()  );
			// Only jumps when the position exists. For example, position 5 with 3 items leaves the
			// list at the top instead of selecting past the end.
			if(((NewsApplication)getApplication()).data.size() > selposition){
				newsListView.setSelection(selposition); 
			}

			newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {					
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
				}					
				@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
					try{
						// Fetches the next page when the last row is visible, the list is
						// non-empty, and it holds at least limit rows. With a limit of 20, a first
						// page of 15 rows never pages further. onScroll can fire many times at the
						// bottom, so several fetches may start; onPostExecute drops repeated ids.
						if(newsListView.getLastVisiblePosition() == newsListView.getAdapter().getCount() -1 &&
								newsListView.getAdapter().getCount()>0	&& newsListView.getAdapter().getCount()>=((NewsApplication)getApplication()).limit ){
							newsDataAdapter.loadMoreData();
						}                    	                    	
					}catch(Exception ex){}
				}
			});

		}catch(Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// The MEMBER and CONTACT actions are plain action strings, so they only resolve to a
		// screen that declares them in an intent filter.
		switch(v.getId()){
		case R.id.menuMember:
			startActivity(new Intent("android.intent.action.MEMBER"));
			break;				

		case R.id.menuContact:
			startActivity(new Intent("android.intent.action.CONTACT"));
			break;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {               
		// Every options item, including the home/up icon, closes this screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListitemClick(String link) {
		// Clearing the box fires onTextChanged with empty text, which calls restoreData before the
		// list is re-bound.
		wsSearch.setText("");
		if (menu != null) { // the detail screen attaches no sliding menu
			menu.toggle();
		}
		Log.d("DetailActivity", "link: " + link );
		// A LEFT or RIGHT link with no second field, or a date link with fewer than four fields,
		// throws ArrayIndexOutOfBoundsException here or below.
		String[] item = link.split(",");
		if(item[0].equals("LEFT")){
			if(item[1].equals("0")){
				item[1] = "";
				((NewsApplication)getApplication()).paramCategory  = "";
				((NewsApplication)getApplication()).paramBeginDate = "";
				((NewsApplication)getApplication()).paramEndDate   = "";
			}else{
				((NewsApplication)getApplication()).paramCategory  = item[1];
			}
			// for load new data ...	
			((NewsApplication)getApplication()).offset = 0;
			((NewsApplication)getApplication()).datalist = new ArrayList<NewsItem>();
			// Offset is zeroed and datalist emptied just above, so the next fetch asks for the
			// first page under the new filter. A fresh adapter re-binds the list to it.
			this.newsDataAdapter = new NewsDataAdapter();                
			newsListView.setAdapter(this.newsDataAdapter);
			newsDataAdapter.notifyDataSetChanged();
			Log.d("DetailActivity ... if ", "link: " + link );

		}else if(item[0].equals("RIGHT")){
			if(item[1].equals("FAVORITE")){
				try {
					// Reloads favlist from the file first, so the list shows what was last saved,
					// each entry wrapped in a new NewsItem.
					newsDataAdapter.loadFavorite();
					((NewsApplication)getApplication()).data = new ArrayList<NewsItem>();
					for(ItemSerialiable it : ((NewsApplication)getApplication()).favlist) {
						((NewsApplication)getApplication()).data.add(new NewsItem(it));
					}
					newsDataAdapter.notifyDataSetChanged();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(item[1].equals("HELP")){
				startActivity(new Intent(getApplicationContext(), HelpActivity.class));
			}else	if(item[1].equals("SETTING")){
				startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
			}else{
				((NewsApplication)getApplication()).paramBeginDate = item[2];
				((NewsApplication)getApplication()).paramEndDate   = item[3];
				// for load new data ...	
				((NewsApplication)getApplication()).offset = 0;
				((NewsApplication)getApplication()).datalist = new ArrayList<NewsItem>();
				// Same reset as the LEFT branch, but with the new date range kept and the category
				// left as it was.
				this.newsDataAdapter = new NewsDataAdapter();                
				newsListView.setAdapter(this.newsDataAdapter);
				newsDataAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Every count and row reads NewsApplication.data. Replacing or filling that list and then
	 * calling notifyDataSetChanged is how each part of this screen refreshes. getItem and
	 * getItemId return placeholders, so nothing may rely on them.
	 */
	private class NewsDataAdapter extends BaseAdapter{
		/**
		 * One holder shared by the adapter; it points at whichever row getView is binding at the
		 * moment.
		 */
		private Holder holder ;	
		private boolean finished = false;		

		public NewsDataAdapter (){
		}

		@Override
		public int getCount() {
			return (((NewsApplication)getApplication()).data.size() );
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int index, View view, ViewGroup layout) {
			// Recycled rows reuse the holder stored in their tag, so the view lookups run once per
			// inflated row.
			if(view==null){
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_detail, layout, false);
				holder = new Holder();
				holder.titleLabel  = (TextView)view.findViewById(R.id.titleLabel); 
				holder.dateLabel  = (TextView)view.findViewById(R.id.dateLabel); 
				holder.detailLabel = (TextView)view.findViewById(R.id.detailLabel);
				holder.webView  = (WebView)view.findViewById(R.id.webView); 
				holder.titleImageView = (ImageView) view.findViewById(R.id.iconImageView); 
				holder.buttonFavorite = (ImageButton)view.findViewById(R.id.imageButtonFavorite); 
				holder.pictureView1  = (ImageButton)view.findViewById(R.id.imageNewsFavorite);	
				holder.buttonMail = (ImageButton)view.findViewById(R.id.imageButtonMail); 
				holder.buttonFacebook = (ImageButton)view.findViewById(R.id.imageButtonFacebook);				
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}

			final NewsItem item = ((NewsApplication)getApplication()).data.get(index);
			holder.titleLabel.setText(item.title);           
			holder.dateLabel.setText(item.date);
			try{
				// The description is HTML, shown over the row's own background through a
				// transparent WebView.
				holder.webView.setBackgroundColor(Color.TRANSPARENT);
				holder.webView.loadData(item.description, "text/html; charset=UTF-8", null );
			}catch(Exception ex){}			
			// Resets the star to gray before the favorite check. A recycled row may still show the
			// yellow star of the item it held before.
			holder.buttonFavorite.setBackgroundResource(R.drawable.icon_folder_graystar); ;
			// The buttons carry the row index, which the click listeners parse back to find the
			// item in data.
			holder.buttonFavorite.setTag(index);
			holder.buttonMail.setTag(index);
			holder.buttonFacebook.setTag(index);

			// check if favorite ...
			for(ItemSerialiable it : ((NewsApplication)getApplication()).favlist ) {
				// Favorites are matched by id with a linear scan of favlist.
				if(it.id.equals(item.id)){
					holder.buttonFavorite.setBackgroundResource(R.drawable.icon_folder_yellowstar);
					break;
				}
			}

			holder.buttonFavorite.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v){
					String tag = v.getTag().toString();
					final ImageButton vbutton = (ImageButton)v;
					if (tag != null) {							
						int position = Integer.parseInt(tag);
						// Compares drawable constant states to tell the stars apart. Any
						// background other than the gray star counts as "is a favorite".
						if (vbutton.getBackground().getConstantState() != getResources().getDrawable(R.drawable.icon_folder_graystar).getConstantState()) {					        
							// Remove from favorites ...
							vbutton.setBackgroundResource(R.drawable.icon_folder_graystar);
							vbutton.invalidate();
							// Removes the first favorite with the same id, then saves and reloads.
							// The break right after remove matters, because continuing the
							// for-each over the changed list would throw
							// ConcurrentModificationException.
							for(ItemSerialiable it : ((NewsApplication)getApplication()).favlist ) {
								if(it.id.equals( ((NewsApplication)getApplication()).data.get(position).id)){
									try {
										((NewsApplication)getApplication()).favlist.remove(it);
										saveFavorite();
										loadFavorite();  // restore favlist 
									} catch (IOException e) {
										e.printStackTrace();
									}
									break;
								}
							}
						}else{ // Add to favorites ...
							try {
								vbutton.setBackgroundResource(R.drawable.icon_folder_yellowstar);  
								// Loads first so the new entry is added to what the file holds,
								// then saves. No check stops the same id being added twice.
								loadFavorite();
								((NewsApplication)getApplication()).favlist.add( new ItemSerialiable (((NewsApplication)getApplication()).data.get(position)) );
								saveFavorite();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}  
			} );


			holder.buttonMail.setOnClickListener( new View.OnClickListener(){
				NewsItem news = null;
				Bitmap b ; 

				@Override
				public void onClick(View v){
					String tag = v.getTag().toString();
					int position = Integer.parseInt(tag);
					// The item is looked up before the thread starts, so the thread works on this
					// row's item even if the row is recycled meanwhile.
					news = ((NewsApplication)getApplication()).data.get(position);						
					if (tag != null) {							
						try{							 	              
							Runnable runnable  = new Runnable() {								   
								@Override
								public void run() {	
									try {     		
										// Network download must stay off the main thread. If it
										// fails, b stays null and the mail goes out with text
										// only.
										URL url = new URL(news.link1);
										HttpURLConnection connection = (HttpURLConnection) url.openConnection();
										connection.setDoInput(true);
										connection.connect();
										InputStream input = connection.getInputStream();	
										b =   BitmapFactory.decodeStream(input);
									} catch (Exception e) {
										e.printStackTrace();
									} 	
									// File writing and starting the mail app happen back on the UI
									// thread once the download attempt ends.
									activity.runOnUiThread(new Runnable() {										
										@Override
										public void run() {
											try{
												String root = Environment.getExternalStorageDirectory().toString();
												File myDir = new File(root);
												myDir.mkdirs();
												// One fixed file at the root of external storage. It
												// is overwritten on every send and shared with the
												// Facebook button.
												File file = new File(root + "/attachment.jpg");
												if (b != null) { // an item with no picture, or whose download failed, is mailed without one
													// Copies the download into an ARGB_8888 bitmap, then
													// writes it as JPEG at quality 90.
													Bitmap cs = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
													Canvas c = new Canvas(cs);			        
													c.drawBitmap(b, 0f, 0f, null); 	   
													FileOutputStream fos = null;			                                                
													try{
														fos = new FileOutputStream(file);
														if( fos != null )
														{
															cs.compress(
																	Bitmap.CompressFormat.JPEG,
																	90, fos );
															fos.close();
														}
													}catch( Exception e1 )
													{
														e1.printStackTrace();
													}   	
												}

												Intent picMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
												// The message/rfc822 type steers the chooser toward
												// mail apps.
												picMessageIntent.setType("message/rfc822");
												if (b != null) {
													picMessageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
												}
												picMessageIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,news.title);
												picMessageIntent.putExtra(Intent.EXTRA_TEXT, news.title  + "\n\n" + news.description );
												startActivityForResult(picMessageIntent, 1);															
											}catch(Exception e){
												e.printStackTrace();
											} 
										}
									});
								}                      
							};        
							new Thread(runnable).start();      
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}	
			} );			

			holder.buttonFacebook.setOnClickListener( new View.OnClickListener(){
				NewsItem news = null;
				View tmpView;
				Bitmap b;
				@Override
				public void onClick(View v){
					// Takes the button's grandparent as the view to snapshot, so this depends on
					// the button sitting two levels inside the row layout.
					tmpView  =  (View)(v.getParent().getParent());					
					String tag = v.getTag().toString();										

					int position = Integer.parseInt(tag);
					news = ((NewsApplication)getApplication()).data.get(position);

					// Start newIntent ...
					activity.runOnUiThread(new Runnable() {						  
						@Override
						public void run() {
							try{
								// The drawing cache gives a bitmap of the row as it is drawn now,
								// which is written to the same attachment.jpg as the mail button.
								tmpView.setDrawingCacheEnabled(true);
								Bitmap cs = tmpView.getDrawingCache();										

								String root = Environment.getExternalStorageDirectory().toString();
								File myDir = new File(root);
								myDir.mkdirs();
								File file = new File(root + "/attachment.jpg");
								FileOutputStream fos = null;			                                                
								try{
									fos = new FileOutputStream(file);
									if( fos != null )
									{
										cs.compress(
												Bitmap.CompressFormat.JPEG,
												90, fos );
										fos.close();
									}
								}catch( Exception e1 )
								{
									e1.printStackTrace();
								}   										

								Intent picMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
								picMessageIntent.setType("image/*");
								picMessageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
								startActivityForResult(picMessageIntent, 1);															
							}catch(Exception e){
								e.printStackTrace();
							} 
						}
					});
				}				
			} );			



			// Show Large picture ...
			holder.pictureView1.setTag(item.id );
			// Cleared first so a recycled row does not show the previous item's picture while the
			// new one loads. The tag set just above is replaced by link1 when there is a picture.
			holder.pictureView1.setImageDrawable(null);
			// An empty picture link collapses the view to 1 pixel high; a null link1 would throw
			// here.
			if(item.link1.trim().equals("")){
				holder.pictureView1.getLayoutParams().height = 1;	
			}else{
				// Sizes by screen width. At 400 pixels the picture is 280 wide and 200 high. At
				// 600 it is 320 high, and at 1080 it is 480 high. At 320 or less it stays 200 high
				// with the layout's width.
				holder.pictureView1.getLayoutParams().height = 200;
				if(screenWidth>320 && screenWidth<=480){
					holder.pictureView1.getLayoutParams().width = 280;	
				}else if(screenWidth>480  && screenWidth<=720){
					holder.pictureView1.getLayoutParams().height = 320;					
				}else if(screenWidth>720){
					holder.pictureView1.getLayoutParams().height = 480;
				}
				// The tag becomes the picture URL, which both the preview click and LoadImageTask
				// read.
				holder.pictureView1.setTag(item.link1);
				holder.pictureView1.setOnClickListener(new View.OnClickListener(){	
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getApplicationContext(),PreviewActivity.class);
						in.putExtra("link", v.getTag().toString());
						startActivity(in);			
					}	    	   
				});            
				try{
					// One download task per bind, so scrolling back to a row downloads its picture
					// again.
					new LoadImageTask().execute(holder.pictureView1);
				}catch(Exception ex){}
			}
			holder.pictureView1.invalidate();	

			return view;
		}

		/////////////////////////////////////////////////    SAVE FAVORITE /////////////////////////////////////////
		private void saveFavorite() throws IOException {
			FileOutputStream fout = null;
			ObjectOutputStream out = null;
			try {           
				// save File			
				fout = getApplicationContext().openFileOutput("favorite.dat", MODE_PRIVATE);
				out = new ObjectOutputStream(fout);
				out.writeObject(((NewsApplication)getApplication()).favlist);
				out.close();         
			} catch (IOException e) {
				System.out.println("Error in save method");
			}
			finally {
				if(out != null) {
					out.close();
				}
				if(fout != null) {
					fout.close();
				}            
			}
		}        
		/**
		 * Replaces favlist with the file's content. A missing file or unreadable content is
		 * printed and leaves favlist as it was, so the first add works before any file exists.
		 */
		private void loadFavorite() throws IOException {
			ObjectInputStream in = null;
			FileInputStream fis = null;
			try {
				// load File
				fis = getApplicationContext().openFileInput("favorite.dat");	
				in = new ObjectInputStream(fis);
				((NewsApplication)getApplication()).favlist = (ArrayList<ItemSerialiable>) in.readObject();	               
			} catch (Exception e) {                        	
				System.out.println("Error in get method");
			} 
			finally {
				if(in != null) {
					in.close();
				}
				if(fis != null) {
					fis.close();
				}
			}
		}

		/**
		 * Cached child views of one row layout, stored in the row's tag.
		 */
		private class Holder{	
			public ImageButton buttonFacebook;
			public ImageButton buttonMail;
			public ImageButton pictureView1 ;
			public ImageButton buttonFavorite;
			public ImageView titleImageView;
			public TextView dateLabel;
			public TextView detailLabel;
			public WebView webView;
			public TextView titleLabel ;
		}	


		// for paging ...
		public void loadMoreData(){
			// A new task per call, each posting the current offset and filters.
			GetXMLParser parser = new GetXMLParser();

			parser.execute(NewsApplication.newsURL);

		}
		@SuppressWarnings("unused") 
		private class GetXMLParser extends AsyncTask<String,Integer,ArrayList<NewsItem>> {				
			/**
			 * Runs the POST and XML parsing off the main thread and returns the page's items; only
			 * onPostExecute changes the shared lists.
			 */
			@Override
			protected ArrayList<NewsItem> doInBackground(String... urls) {				
				// the page's items: onPostExecute adds them to the shared lists on the main thread
				ArrayList<NewsItem> items = new ArrayList<NewsItem>();
				try {
					Log.d("DetailActivity", "GetXMLParser..." );
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(urls[0]);
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(); 
					urlParameters.add(new BasicNameValuePair("email", ((NewsApplication)getApplication()).paramEmail) ) ; 
					urlParameters.add(new BasicNameValuePair("category",((NewsApplication)getApplication()).paramCategory) ) ;         
					urlParameters.add(new BasicNameValuePair("begindate", ((NewsApplication)getApplication()).paramBeginDate)) ;
					urlParameters.add(new BasicNameValuePair("enddate", ((NewsApplication)getApplication()).paramEndDate)) ;
					// offset counts the items merged so far and limit is the page size, both sent
					// as form fields.
					urlParameters.add(new BasicNameValuePair("offset", ((NewsApplication)getApplication()).offset +"")) ; 
					urlParameters.add(new BasicNameValuePair("limit", ((NewsApplication)getApplication()).limit+"")) ; 

					httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));                                                                  
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// A non-200 status is only logged; the body is still read and parsed.
					if (httpResponse.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
						Log.d("onCreate","HTTP error, invalid server status code: " + httpResponse.getStatusLine());
					}
					BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));                                    	                                                                                   
					StringBuilder builder = new StringBuilder();
					String line;
					// readLine drops line breaks, so the lines are joined with no separator before
					// parsing.
					while ((line = reader.readLine()) != null) {
						builder.append(line);                                         
					}                                                                              		
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// refuse DOCTYPE declarations so external entities are never resolved
					try {
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException pce) {
						dbf.setExpandEntityReferences(false);
					}
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(builder.toString()));

					Document doc = db.parse(is);
					doc.getDocumentElement().normalize();												 

					// Takes every <news> element anywhere in the document, in document order.
					NodeList nodeList = doc.getElementsByTagName( "news" );
					Log.d("DetailActivity", "nodeList: " + nodeList.getLength()  );
					for ( int i=0; i < nodeList.getLength(); i++ )
					{
						NewsItem item = new NewsItem() ;
						Element e = (Element)nodeList.item( i );
						item.id             = getValue(e, "id");
						item.title          = getValue(e, "title");	  
						// Keeps the first ten characters of datetime. A shorter value throws, and
						// the outer catch then returns the items parsed before it.
						item.date           = getValue(e, "datetime").substring(0,10);	
						item.description    = getValue(e, "detail");  
						item.link1          = getValue(e, "picture1");   
						items.add(item);
					}
				} catch (Exception e) {
					// Any failure returns the items collected so far, possibly none, so
					// onPostExecute always gets a list.
					e.printStackTrace();                               
				}
				return items;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
			}

			@Override
			protected void onPostExecute(ArrayList<NewsItem> arr) {
				// Adds only items whose id is not already in datalist and counts them. For
				// example, a page of 20 with 3 known ids adds 17 and moves offset forward by 17.
				int no  = 0;
				for (NewsItem item : arr) {
					boolean hasData = false;
					for(NewsItem  item1 : ((NewsApplication)getApplication()).datalist){
						if(item1.id.equals(item.id)){
							hasData = true;
							break;
						}
					}
					if(!hasData){
						((NewsApplication)getApplication()).addData(item);
						Log.d("DetailActivity", "!hasData...add data"  );
						no ++;
					}
				}
				((NewsApplication)getApplication()).setOffset( ((NewsApplication)getApplication()).offset + no);
				((NewsApplication)getApplication()).getData();
				// The outer adapter's notify, so the list redraws with whatever getData left in
				// data.
				notifyDataSetChanged();
			}

			/**
			 * Returns the first child text of the first descendant with that tag, or "" when the
			 * tag is missing or empty.
			 */
			public String getValue( Element item, String str ) {      
				NodeList n = item.getElementsByTagName(str);        
				return this.getTextNodeValue(n.item(0)); 
			} 	
			public String getAttributeValue( Element item, String node, String str ) {      
				// Throws NullPointerException when no element named node exists.
				Element e = (Element)item.getElementsByTagName(node).item(0);
				return e.getAttribute(str);
			}                      
			private final String getTextNodeValue( Node node ) {
				String nodeValue;
				// Only the first child node is read, so text split across several child nodes
				// returns just its first piece.
				if( node != null && node.hasChildNodes() ) {
					Node child = node.getFirstChild();
					nodeValue = child.getNodeValue();
				} else {
					nodeValue = "";
				}
				return nodeValue;
			}
		} 

		/**
		 * Downloads the picture named by the view's tag and sets it when done. The result travels
		 * in fields, not through the String result, which is always null.
		 */
		public class LoadImageTask extends AsyncTask<ImageView, Integer, String> {
			Bitmap bitmap = null;
			ImageView image = null;
			String url = null;

			@Override
			protected String doInBackground(ImageView... views) {               
				image = views[0];
				// The tag must be a String URL at execute time; getView sets it to link1 just
				// before.
				url = (String)image.getTag();
				try{ 
					// If the download or decode fails, bitmap stays null and onPostExecute sets an
					// empty image.
					bitmap=BitmapFactory.decodeStream((InputStream)new URL(url).getContent()); 
				}catch(MalformedURLException malex){
					Log.d("DetailActivity", "doInBackground MalformedURLException..." );
					malex.printStackTrace();
				}catch(Exception ex){
					Log.d("DetailActivity", "doInBackground Exception..." );
					ex.printStackTrace();
				}                                             
				return null;
			}

			@Override
			protected void onPostExecute(String line) {
				try{
					if (url.equals(image.getTag())) { // else the row now shows another item
						image.setImageBitmap(bitmap);
					}
				}catch(Exception ex){	
					Log.d("DetailActivity", "onPostExecute Exception..." );
					ex.printStackTrace();
				}
			}
		}


	}


	/**
	 * Restores the saved token and expiry from this activity's preferences. It opens the login
	 * dialog only when the restored session is not valid.
	 */
	public void loginToFacebook() {
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		// A stored expiry of 0 is treated as none, so the Facebook object's own value is left
		// unchanged.
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);            
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {          	          
			facebook.authorize(this,
					new String[] { "email", "publish_stream" },
					new Facebook.DialogListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Bundle values) {
							// Saves the new token and expiry under the keys read above, so later
							// calls can skip the dialog while the session stays valid.
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putString("access_token",
									facebook.getAccessToken());
							editor.putLong("access_expires", facebook.getAccessExpires());
							// commit writes synchronously on the calling thread and returns
							// whether it succeeded; the result is ignored here.
							editor.commit();
						}

						@Override
						public void onError(DialogError error) {
						}

						@Override
						public void onFacebookError(FacebookError fberror) {
						}

					});
		}              
	}	
}
