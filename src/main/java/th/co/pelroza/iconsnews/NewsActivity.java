/*
 * Shows a paged news list fetched from a server as XML, with sliding left and right menus, a text
 * search over loaded items, and starred favorites kept on disk. All list state lives on the shared
 * NewsApplication object: datalist gathers every fetched item, data is what the list renders,
 * favlist holds favorites, and offset, limit and the param fields drive each request. Creating a
 * NewsDataAdapter starts a GetXMLParser task, whose onPostExecute merges new items, advances
 * offset and notifies the adapter. Scrolling to the bottom fetches the next page, and menu picks
 * reset offset and datalist and build a fresh adapter so the list starts again from the first
 * page.
 */
package th.co.pelroza.iconsnews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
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
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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

@SuppressWarnings("deprecation")
public class NewsActivity extends SherlockFragmentActivity implements
		View.OnClickListener, LeftMenufragment.MenuClickInterFace,
		RightMenufragment.MenuClickInterFace {

	// image button
	ImageButton btnContact;
	ImageButton btnMember;
	View mCustomView;
	TextView mTitleTextView;
	LayoutInflater mInflater;
	ImageButton btnRight;
	SlidingMenu menu;
	// News ListView
	ListView newsListView;
	ProgressBar spinner;
	// Adapter
	NewsDataAdapter newsDataAdapter;
	ImageView imageView;
	EditText wsSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_news);
		final ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setIcon(R.drawable.menu_menu);
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0099ff")));
		mInflater = LayoutInflater.from(this);
		mCustomView = mInflater.inflate(R.layout.layout_bar, null);
		mTitleTextView = (TextView) mCustomView.findViewById(R.id.textView_title);
		mTitleTextView.setText("Acme News");
		btnRight = (ImageButton) mCustomView.findViewById(R.id.right_imageButton);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// Sizes the action bar's right button in pixels by screen width: 480 to 719 gives 56, so a
		// 600-px-wide screen gets a 56x56 button; widths of 320 or less keep the layout's own
		// size.
		if (width > 320 && width < 480) {
			btnRight.getLayoutParams().width = 40;
			btnRight.getLayoutParams().height = 40;
		} else if (width >= 480 && width < 720) {
			btnRight.getLayoutParams().width = 60 - 4;
			btnRight.getLayoutParams().height = 60 - 4;
		} else if (width >= 720 && width < 1024) {
			btnRight.getLayoutParams().width = 96 - 24;
			btnRight.getLayoutParams().height = 96 - 24;
		} else if (width >= 1024) {
			btnRight.getLayoutParams().width = 128 - 32;
			btnRight.getLayoutParams().height = 128 - 32;
		}
		btnRight.setOnClickListener(this);
		ab.setCustomView(mCustomView);
		// LEFT_RIGHT mode gives a primary menu from left_menu and a secondary one from right_menu;
		// their fragments call back into onListitemClick through the MenuClickInterFace interfaces
		// this class implements.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.left_menu);
		menu.setSlidingEnabled(true);
		menu.setSecondaryMenu(R.layout.right_menu);
		menu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		// call spinner (progress bar)
		spinner = (ProgressBar) findViewById(R.id.progressBar1);
		// Hidden until a fetch starts; GetXMLParser.onPostExecute hides it again.
		spinner.setVisibility(View.GONE);
		// add listener click button
		btnContact = (ImageButton) findViewById(R.id.menuContact);
		btnContact.setOnClickListener(this);
		btnMember = (ImageButton) findViewById(R.id.menuMember);
		btnMember.setOnClickListener(this);
		// Search News
		wsSearch = (EditText) findViewById(R.id.textSearch);
		wsSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1,
					int arg2, int arg3) {
				// filter your list from your input
				String searchString = cs.toString();				
				// Filtering rebuilds data from datalist, keeping items whose title or description
				// contains the text (case-sensitive), so a search only sees pages already fetched;
				// clearing the box hands back to NewsApplication.restoreData.
				if (searchString.length() > 0) {
					try
					{
						((NewsApplication) getApplication()).data = new ArrayList<NewsItem>();
						for (int i = 0; i < ((NewsApplication) getApplication()).datalist.size(); i++) { 				
							if (((NewsApplication) getApplication()).datalist.get(i).title.indexOf(searchString) > -1 || ((NewsApplication) getApplication()).datalist.get(i).description.indexOf(searchString) > -1) {
								((NewsApplication) getApplication()).data.add(((NewsApplication) getApplication()).datalist.get(i));
							}
						}
					}
					catch (Exception e)
					{
						
					}
				} else
					((NewsApplication) getApplication()).restoreData();
				// The adapter reads data directly, so it must be notified after data is swapped or
				// the list keeps showing stale rows.
				newsDataAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// start activity help, register
		try
		{
			// Onboarding gate: an empty EMAIL opens registration, otherwise a HELP value that is
			// empty or "ON" opens help. The stored email also becomes paramEmail, which every news
			// request posts.
			SharedPreferences settings = getApplicationContext().getSharedPreferences("SETTING", MODE_PRIVATE);
			String Email = settings.getString("EMAIL", "");
			((NewsApplication) getApplication()).paramEmail = Email;
			String Help = settings.getString("HELP", "");
			
			if(Email.equals(""))
			{
				startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
			}
			else if (Help.equals("") || Help.equals("ON"))
			{
				startActivity(new Intent(getApplicationContext(), HelpActivity.class));
			}
		}
		catch (Exception e)
		{
			
		}
		
		newsListView = (ListView) findViewById(R.id.NewsListView);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {				
				try {					
					Intent in = new Intent(getApplicationContext(), DetailActivity.class);
					// The position is passed as a string and refers to an index in the shared data
					// list, not datalist.
					in.putExtra("position", "" + position);
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		try {
			// Shown before the adapter is built because the adapter's constructor starts the first
			// fetch.
			spinner.setVisibility(View.VISIBLE);
			// Create Adapter
			newsDataAdapter = new NewsDataAdapter();
			
			// Bind Adapter to ListView
			newsListView.setAdapter(newsDataAdapter);
			// Add Scroll Listener
			newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView arg0, int arg1) {

				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Loads the next page only when the last row is visible, the list is non-empty
					// and holds at least limit rows. With limit 10 and 10 rows, seeing row 9 fires
					// a fetch; with 7 rows, fewer than one page came back, so none fires. onScroll
					// can fire repeatedly at the bottom, but onPostExecute skips ids already in
					// datalist.
					if (newsListView.getLastVisiblePosition() == newsListView
							.getAdapter().getCount() - 1
							&& newsListView.getAdapter().getCount() > 0 && newsListView.getAdapter().getCount() >= ((NewsApplication) getApplication()).limit) {
						// load more list items:
						Log.d("onScroll", "scroll end reached: "
								+ newsListView.getLastVisiblePosition() + "/"
								+ newsListView.getAdapter().getCount());
						spinner.setVisibility(View.VISIBLE);
						
						newsDataAdapter.loadMoreData();

					}

				}
			});

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuContact:
			startActivity(new Intent("android.intent.action.CONTACT"));
			break;
		case R.id.menuMember:
			startActivity(new Intent("android.intent.action.MEMBER"));
			break;
		case R.id.right_imageButton:
			// If either menu is open, toggle closes it; otherwise the right-hand menu is opened.
			if (menu.isMenuShowing())
				menu.toggle();
			else {
				menu.showSecondaryMenu();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Set on the first back press and cleared 2000 ms later by a posted Runnable, so the activity
	 * closes only when back is pressed twice within that window.
	 */
	boolean doubleBackToExitPressedOnce;

	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Every action bar item, including the home icon set up in onCreate, just toggles the
		// sliding menu.
		menu.toggle();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListitemClick(String link) {
		// Clears the search so the list is not left filtered, and closes the menu that sent the
		// click.
		wsSearch.setText("");
		menu.toggle();
		Log.d("NewsActivity", "link: " + link);
		// The link is comma separated: "LEFT,<category>" or "RIGHT,<action>" or
		// "RIGHT,<x>,<begin>,<end>". For example, "LEFT,0" clears the category and both dates,
		// while "LEFT,5" sets category "5" and keeps any date range.
		String[] item = link.split(",");
		if (item[0].equals("LEFT")) {
			if (item[1].equals("0")) {
				item[1] = "";
				((NewsApplication) getApplication()).paramCategory = item[1];
				((NewsApplication) getApplication()).paramBeginDate = "";
				((NewsApplication) getApplication()).paramEndDate = "";
			} else {
				((NewsApplication) getApplication()).paramCategory = item[1];
			}
			((NewsApplication) getApplication()).offset = 0;
			((NewsApplication) getApplication()).datalist = new ArrayList<NewsItem>();
			// A new adapter starts a fresh fetch from offset 0 into the emptied datalist.
			newsDataAdapter = new NewsDataAdapter();
			newsListView.setAdapter(newsDataAdapter);
			newsDataAdapter.notifyDataSetChanged();
			Log.d("NewsActivity ... if ", "link: " + link);
		} else if (item[0].equals("RIGHT")) {
			Log.d("NewsActivity ... else if ", "link: " + link);
			// FAVORITE reloads favlist from favorite.dat and shows it in place of the fetched list
			// by rebuilding data from the favorites.
			if (item[1].equals("FAVORITE")) {
				try {
					// on bind data.
					newsDataAdapter.loadFavorite();
					// news list view.
					((NewsApplication) getApplication()).data = new ArrayList<NewsItem>();
					Iterator<ItemSerialiable> it = ((NewsApplication) getApplication()).favlist.iterator();
					while (it.hasNext()) {
						((NewsApplication) getApplication()).data.add(new NewsItem(it.next()));
					}
					newsDataAdapter.notifyDataSetChanged();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (item[1].equals("HELP")) {
				startActivity(new Intent(getApplicationContext(), HelpActivity.class));
			} else if (item[1].equals("SETTING")) {
				// Settings
				startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
			} else {
				// Any other right-menu action is read as a date range, so it needs four parts,
				// with begin and end taken from parts three and four.
				Log.d("NewsActivity", "link:" + item[0] + ", " + item[1] + ", " + item[2]);
				((NewsApplication) getApplication()).paramBeginDate = item[2];
				((NewsApplication) getApplication()).paramEndDate = item[3];
				((NewsApplication) getApplication()).offset = 0;
				((NewsApplication) getApplication()).datalist = new ArrayList<NewsItem>();
				spinner.setVisibility(View.VISIBLE);
				newsDataAdapter = new NewsDataAdapter();
				newsListView.setAdapter(newsDataAdapter);
				newsDataAdapter.notifyDataSetChanged();
			}
		}
	}

	// ///// Favorite
	private void saveFavorite() throws IOException {
		FileOutputStream fout = null;
		ObjectOutputStream out = null;
		try {
			fout = getApplicationContext().openFileOutput("favorite.dat", Context.MODE_PRIVATE);
			out = new ObjectOutputStream(fout);
			out.writeObject(((NewsApplication) getApplication()).favlist);
		} catch (IOException ioe) {
			System.out.println("Error in save method");
		} finally {
			out.close();
			fout.close();
		}
	}

	// use this method to get the data
	@SuppressWarnings("unchecked")
	private void loadFavorite() throws IOException {
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = getApplicationContext().openFileInput("favorite.dat");
			in = new ObjectInputStream(fis);
			((NewsApplication) getApplication()).favlist = (ArrayList<ItemSerialiable>) in.readObject();
		} catch (Exception e) {
			System.out.println("Error in get method");
		} finally {
			in.close();
			fis.close();
		}
	}

	// Custom list adapter
	private class NewsDataAdapter extends BaseAdapter {
		private Holder holder;
		@SuppressWarnings("unused")
		private boolean finished = false;

		/**
		 * Constructing the adapter kicks off a fetch with the current NewsApplication parameters;
		 * the rows appear once that task posts its result.
		 */
		public NewsDataAdapter() {
			new GetXMLParser().execute(NewsApplication.newsURL);
		}

		@SuppressWarnings("unchecked")
		public NewsDataAdapter(ArrayList<NewsItem> list) {
			((NewsApplication) getApplication()).data = (ArrayList<NewsItem>) list.clone();
		}

		public int getCount() {
			// Row count follows the shared data list, so anything that replaces data must call
			// notifyDataSetChanged.
			return ((NewsApplication) getApplication()).data.size();
		}

		public Object getItem(int index) {
			return null;
		}

		public long getItemId(int index) {
			return 0;
		}

		public View getView(int index, View convertView, ViewGroup parent) {
			View v;
			// Rows are recycled; a new row caches its child views in a Holder stored as the view's
			// tag, and a reused row reads the Holder back instead of calling findViewById again.
			if (convertView == null) {
				v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item, null);
				holder = new Holder();
				holder.titleLabel = (TextView) v.findViewById(R.id.titleLabel);
				holder.dateLabel = (TextView) v.findViewById(R.id.dateLabel);
				holder.detailLabel = (TextView) v.findViewById(R.id.detailLabel);
				holder.titleImageView = (ImageView) v.findViewById(R.id.iconImageView);
				holder.buttonFavorite = (ImageButton) v.findViewById(R.id.imageNewsFavorite);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (Holder) v.getTag();
			}
			NewsItem data = ((NewsApplication) getApplication()).data.get(index);
			holder.titleLabel.setText(data.title);
			holder.dateLabel.setText(data.date);
			holder.detailLabel.setText(data.description);
			// The star starts gray and turns yellow only if favlist has an item with the same id.
			// The row index is stored on the button's tag, so both click handlers can find the
			// item and the position.
			holder.buttonFavorite.setBackgroundResource(R.drawable.icon_folder_graystar);
			holder.buttonFavorite.setTag(index);
			Iterator<ItemSerialiable> it = ((NewsApplication) getApplication()).favlist.iterator();
			while (it.hasNext()) {
				ItemSerialiable item = it.next();
				if (item.id.equals(data.id)) {
					holder.buttonFavorite.setBackgroundResource(R.drawable.icon_folder_yellowstar);
					break;
				}
			}

			holder.buttonFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = v.getTag().toString();
					ImageButton vbutton = (ImageButton) v;
					if (tag != null) {
						int i = Integer.parseInt(tag);
						// The star's current state decides the action: a gray background adds the
						// item, any other removes it.
						if (vbutton.getBackground().getConstantState() == getResources().getDrawable(R.drawable.icon_folder_graystar).getConstantState()) {
							try {
								vbutton.setBackgroundResource(R.drawable.icon_folder_yellowstar);
								// Reloads favlist from the file before adding, so the add builds
								// on what is saved, then writes the whole list back.
								NewsDataAdapter.this.loadFavorite();
								((NewsApplication) getApplication()).favlist.add(new ItemSerialiable(((NewsApplication) getApplication()).data.get(i)));
								NewsDataAdapter.this.saveFavorite();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							vbutton.setBackgroundResource(R.drawable.icon_folder_graystar);
							vbutton.invalidate();
							// Remove this item from the favorites.
							Iterator<ItemSerialiable> it = ((NewsApplication) getApplication()).favlist.iterator();
							// The loop stops right after removing from favlist, because calling
							// next() again after removing from the list directly would throw a
							// ConcurrentModificationException.
							while (it.hasNext()) {
								ItemSerialiable item = it.next();
								if (item.id.equals(((NewsApplication) getApplication()).data.get(i).id)) {
									try {
										((NewsApplication) getApplication()).favlist.remove(item);
										NewsDataAdapter.this.saveFavorite();
										NewsDataAdapter.this.loadFavorite();
									} catch (IOException e) {
										e.printStackTrace();
									}
									break;
								}
							}
						}
					}
				}
			});
			// Detail News Activity
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent in = new Intent(getApplicationContext(), DetailActivity.class);
						Holder h = (Holder) v.getTag();
						// The position comes from the favorite button's tag, which getView set to
						// the row index.
						String n = h.buttonFavorite.getTag().toString();
						in.putExtra("position", n);
						startActivity(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return v;
		}

		// ///// Favorite
		private void saveFavorite() throws IOException {
			FileOutputStream fout = null;
			ObjectOutputStream out = null;
			try {
				fout = getApplicationContext().openFileOutput("favorite.dat", Context.MODE_PRIVATE);
				out = new ObjectOutputStream(fout);
				out.writeObject(((NewsApplication) getApplication()).favlist);
			} catch (IOException ioe) {
				System.out.println("Error in save method");
			} finally {
				if (out != null) {
					out.close();
				}
				if (fout != null) {
					fout.close();
				}
			}
		}

		// use this method to get the data
		@SuppressWarnings("unchecked")
		private void loadFavorite() throws IOException {
			ObjectInputStream in = null;
			FileInputStream fis = null;
			try {
				fis = getApplicationContext().openFileInput("favorite.dat");
				in = new ObjectInputStream(fis);
				((NewsApplication) getApplication()).favlist = (ArrayList<ItemSerialiable>) in.readObject();
			} catch (Exception e) {
				System.out.println("Error in get method");
			} finally {
				if (in != null) {
					in.close();
				}
				if (fis != null) {
					fis.close();
				}
			}
		}

		private class Holder {
			public TextView titleLabel;
			public TextView dateLabel;
			public TextView detailLabel;
			public ImageView titleImageView;
			public ImageButton buttonFavorite;
		}

		// Async Task to make http call
		public void loadMoreData() {
			// Posts the same URL again; paging comes from the offset that the previous
			// onPostExecute advanced.
			new GetXMLParser().execute(NewsApplication.newsURL);
		}
		// Parse XML

		private class GetXMLParser extends
				AsyncTask<String, Integer, ArrayList<NewsItem>> {

			protected ArrayList<NewsItem> doInBackground(String... urls) {
				// the page's items: onPostExecute adds them to the shared lists on the main thread
				ArrayList<NewsItem> items = new ArrayList<NewsItem>();
				// Execute HTTP Post Request
				try {
					// Sends email, category, begindate, enddate, offset and limit as an urlencoded
					// POST form, reading each from NewsApplication at the moment the task runs.
					DefaultHttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(urls[0]);
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
					urlParameters.add(new BasicNameValuePair("email",
							((NewsApplication) getApplication()).paramEmail));
					urlParameters.add(new BasicNameValuePair("category",
							((NewsApplication) getApplication()).paramCategory));
					urlParameters.add(new BasicNameValuePair("begindate",
							((NewsApplication) getApplication()).paramBeginDate));
					urlParameters.add(new BasicNameValuePair("enddate",
							((NewsApplication) getApplication()).paramEndDate));
					urlParameters.add(new BasicNameValuePair("offset", ""
							+ ((NewsApplication) getApplication()).offset));
					urlParameters.add(new BasicNameValuePair("limit", ""
							+ ((NewsApplication) getApplication()).limit));
					post.setEntity(new UrlEncodedFormEntity(urlParameters));
					// Response
					HttpResponse resp = client.execute(post);

					// Status
					int statusCode = resp.getStatusLine().getStatusCode();
					// A non-200 status is only logged; the body is still read and parsed.
					if (statusCode != HttpURLConnection.HTTP_OK) {
						Log.d("onCreate",
								"HTTP error, invalid server status code: "
										+ resp.getStatusLine());
					}
					// Entity
					BufferedReader r = new BufferedReader(
							new InputStreamReader(resp.getEntity()
									.getContent()));

					StringBuilder xml = new StringBuilder();
					String line;
					// readLine drops line breaks, so the lines are joined with no separators
					// before being parsed as one XML string.
					while ((line = r.readLine()) != null) {
						xml.append(line);
					}

					DocumentBuilder db = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(xml.toString()));
					Document doc = db.parse(is);
					doc.getDocumentElement().normalize();
					// Each <news> element becomes one NewsItem with the text of its id, title,
					// datetime, detail and picture1 children.
					NodeList nodeList = doc.getElementsByTagName("news");
					for (int i = 0; i < nodeList.getLength(); i++) {
						NewsItem item = new NewsItem();
						Element e = (Element) nodeList.item(i);

						item.id = getValue(e, "id");
						item.title = getValue(e, "title");
						// Keeps the first ten characters of datetime. A shorter value throws, and
						// the catch below ends parsing, so only the items already built are
						// returned.
						item.date = getValue(e, "datetime").substring(0, 10);
						item.description = getValue(e, "detail");
						item.link1 = getValue(e, "picture1");
						items.add(item);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return items;
			}

			protected void onProgressUpdate(Integer... progress) {
			}

			/**
			 * Runs on the main thread. An item is added only if no datalist item has the same id,
			 * and offset grows by the number actually added: with offset 0 and a page of 10 where
			 * 2 are repeats, offset becomes 8.
			 */
			protected void onPostExecute(ArrayList<NewsItem> arr) {
				int no = 0;
				for (NewsItem item : arr) {
					boolean hasData = false;
					for (NewsItem item1 : ((NewsApplication) getApplication()).datalist) {
						if (item1.id.equals(item.id)) {
							hasData = true;
							break;
						}
					}
					if (!hasData) {
						((NewsApplication) getApplication()).addData(item);
						no++;
						Log.d("onPostExecute", "addData data: " + item.id);
					}
				}
				((NewsApplication) getApplication()).setOffset(((NewsApplication) getApplication()).offset
						+ no);
				((NewsApplication) getApplication()).getData();
				NewsDataAdapter.this.notifyDataSetChanged();
				spinner.setVisibility(View.GONE);
			}

			public String getValue(Element item, String name) {
				// Reads the first child element with that tag name and returns its text.
				return getTextNodeValue(item.getElementsByTagName(name).item(0));
			}

			public String getAttributeValue(Element item, String node, String name) {
				Element e = (Element) item.getElementsByTagName(node).item(0);
				return e.getAttribute(name);
			}

			/**
			 * Returns the first child's node value, for example "Hi" for <title>Hi</title>. It
			 * returns an empty string when the element is missing or has no children.
			 */
			private final String getTextNodeValue(Node node) {
				String nodeValue = "";
				if (node != null) {
					if (node.hasChildNodes()) {
						Node child = node.getFirstChild();
						nodeValue = child.getNodeValue();
					}
				}

				return nodeValue;
			}
		}

		// Load Image Async
		public class LoadImageTask extends AsyncTask<ImageView, Integer, String> {
			ImageView image = null;
			Bitmap bitmap = null;

			protected String doInBackground(ImageView... views) {
				image = views[0];
				String url = (String) image.getTag();

				try {
					bitmap = BitmapFactory.decodeStream((InputStream) new URL(
							url).getContent());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			protected void onPostExecute(String result) {
				try {
					image.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
