/*
 * Builds a right-side menu of date ranges and fixed entries and passes the tapped entry to the
 * hosting activity as one comma-joined key. onCreateView inflates the layout. onActivityCreated
 * then finds the ListView and attaches a click listener and an adapter whose constructor fills the
 * shared data list, which the listener indexes by position. The host activity must implement
 * MenuClickInterFace because onAttach casts it. The date helpers format the device's current local
 * date as yyyy-MM-dd strings.
 */
package th.co.pelroza.iconsnews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RightMenufragment extends SherlockFragment {
	/**
	 * Callback to the host; the key is "RIGHT," followed by an item's link, begindate and enddate
	 * joined by commas, so an empty field shows up as two adjacent commas.
	 */
	interface MenuClickInterFace{
		public void onListitemClick(String key);
	}
	ListView list;
	MenuClickInterFace mClick;
	ArrayList<MenuItem> data;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException at attach time if the activity does not implement the callback
		// interface.
		mClick = (MenuClickInterFace)activity;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getView() returns the inflated right_menulist layout.
		list = (ListView)getView().findViewById(R.id.rightlist);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// data is filled only when MenuDataAdapter is built, and the position maps
				// straight to that list.
				MenuItem mi =  data.get(position);
				mClick.onListitemClick("RIGHT,"+mi.link+","+mi.begindate+","+mi.enddate);
				
			}
		});
		// If building the adapter fails, the error is only logged and the list is left without an
		// adapter.
		try{
			list.setAdapter(new MenuDataAdapter());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container.
		View v = inflater.inflate(R.layout.right_menulist, container, false);
		return v;
	}

	private class MenuDataAdapter extends BaseAdapter {
		public MenuDataAdapter() {
			// Entry order matters: favorites must come first and setting and help last, because
			// getView picks icons by position. Ranges are stored with the later date first.
			data = new ArrayList<MenuItem>();
			data.add(new MenuItem(getResources().getString(R.string.right_menu_favorites),"","","FAVORITE","",""));
			data.add(new MenuItem(getResources().getString(R.string.right_menu_today),"","","",getTodayDateString(),getTodayDateString()));			
			data.add(new MenuItem(getResources().getString(R.string.right_menu_yesterday),"","","",getYesterdayDateString(),getYesterdayDateString()));
			// "This week" pairs today with the Monday that starts the current week.
			data.add(new MenuItem(getResources().getString(R.string.right_menu_thisweek),"","","",getTodayDateString(),getWeekDateString()));
			// "Last week" pairs the Friday and the Monday before this week's Monday.
			data.add(new MenuItem(getResources().getString(R.string.right_menu_lastweek),"","","",getLastFridayString(),getLastMondayString()));
			
			// Each month of the current year up to now is added, newest first: in April the loop
			// adds 4, 3, 2 and 1.
			Calendar cal = Calendar.getInstance();
			int yearvalue = cal.get(Calendar.YEAR);
			int monvalue = cal.get(Calendar.MONTH);
			// Calendar.MONTH is zero-based; the entries below use 1..12
			for(int i=monvalue+1;i>0;i--){
				Log.d("RightMenufragment", "MenuDataAdapter month: "+i);
				if(i==12){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_december),"","","",yearvalue+"-12-31",yearvalue+"-12-01"));
				}else if(i==11){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_november),"","","",yearvalue+"-11-30",yearvalue+"-11-01"));
				}else if(i==10){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_october),"","","",yearvalue+"-10-31",yearvalue+"-10-01"));
				}else if(i==9){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_september),"","","",yearvalue+"-09-30",yearvalue+"-09-01"));
				}else if(i==8){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_august),"","","",yearvalue+"-08-31",yearvalue+"-08-01"));
				}else if(i==7){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_july),"","","",yearvalue+"-07-31",yearvalue+"-07-01"));
				}else if(i==6){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_june),"","","",yearvalue+"-06-30",yearvalue+"-06-01"));
				}else if(i==5){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_may),"","","",yearvalue+"-05-31",yearvalue+"-05-01"));
				}else if(i==4){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_april),"","","",yearvalue+"-04-30",yearvalue+"-04-01"));
				}else if(i==3){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_march),"","","",yearvalue+"-03-31",yearvalue+"-03-01"));
				}else if(i==2){
					// The February end date is the 29th whenever the year is divisible by 4;
					// otherwise it is the 28th.
					if(yearvalue%4==0){
						data.add(new MenuItem(getResources().getString(R.string.right_menu_february),"","","",yearvalue+"-02-29",yearvalue+"-02-01"));
					}else{
						data.add(new MenuItem(getResources().getString(R.string.right_menu_february),"","","",yearvalue+"-02-28",yearvalue+"-02-01"));
					}
				}else if(i==1){
					data.add(new MenuItem(getResources().getString(R.string.right_menu_january),"","","",yearvalue+"-01-31",yearvalue+"-01-01"));
				}
			}
			
			// Adds one whole-year entry per year, from the current year back to 2013 inclusive,
			// titled with the bare year number.
			for(int i=yearvalue;i>=2013;i--){
				data.add(new MenuItem(i+"","","","",i+"-12-31",i+"-01-01"));
			}
			// These two must stay last, since getView gives the gear icon to size()-2 and the book
			// icon to size()-1.
			data.add(new MenuItem(getResources().getString(R.string.right_menu_setting),"","","SETTING","",""));
			data.add(new MenuItem(getResources().getString(R.string.right_menu_help),"","","HELP","",""));
		}
		private class Holder{
			TextView titleLabel;
			ImageView titleImageView;
			TextView detailLabel;
		}
		/**
		 * Shared field that is overwritten on each getView call; it only holds the holder of the
		 * row being bound.
		 */
		private Holder holder; 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row already carries its Holder in its tag, so views are looked up only on
			// first inflation.
			if(convertView == null){
				row = LayoutInflater.from(getActivity()).inflate(R.layout.layout_menu, null);
				holder = new Holder();
				holder.titleLabel = (TextView)row.findViewById(R.id.titleLabel);
				holder.titleImageView = (ImageView)row.findViewById(R.id.iconImageView);
				row.setTag(holder);
			}else{
				holder = (Holder)row.getTag();
			}
			MenuItem n = data.get(position);
			holder.titleLabel.setText(n.title);
			holder.titleLabel.setTextColor(Color.parseColor("#cccccc"));
			// Position 0 gets the star icon, the last two get the gear and book icons, and every
			// date entry gets the clock icon.
			if(position==0){
				holder.titleImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_yellowstar));
			}else if(position==data.size()-2){
				holder.titleImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_gear_gray));
			}else if(position==data.size()-1){
				holder.titleImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_book));
			}else{
				holder.titleImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_time_gray));
			}
			
			return row;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Clicks read data directly, so getItem and getItemId return placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Reads a URL string from the ImageView's tag, downloads and decodes the bitmap off the UI
		 * thread, then sets it in onPostExecute. On a bad URL or an IO error, bitmap stays null.
		 */
		public class LoadImageTask extends AsyncTask<ImageView , Integer, String> {
			Bitmap bitmap;
			ImageView image = null;
			@Override
			protected String doInBackground(ImageView... views) {
				image= views[0];
				String urls =(String)image.getTag();
				try {
					URL url = new URL(urls);
					bitmap = BitmapFactory.decodeStream((InputStream)url.getContent());
				} catch (MalformedURLException e) {e.printStackTrace();
				} catch (IOException e) {e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				try{
					image.setImageBitmap(bitmap);
				}catch(Exception e){e.printStackTrace();}
			}
		
		}
	}
	/**
	 * Each helper uses a fresh Calendar set to the current time in the default time zone and
	 * locale.
	 */
	private String getTodayDateString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		return dateFormat.format(cal.getTime());
	}
	private String getYesterdayDateString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		return dateFormat.format(cal.getTime());
	}
	private String getWeekDateString(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Steps back one day at a time until it reaches Monday; on a Monday it takes zero steps,
		// and on a Thursday it takes three.
		while(cal.get(Calendar.DAY_OF_WEEK)!=Calendar.MONDAY){
			cal.add(Calendar.DATE, -1);
		}
		// Logs the same formatted Monday date that is returned.
		Log.d("RightMenufragment", "getWeekDateString:"+dateFormat.format(cal.getTime()));
		return dateFormat.format(cal.getTime());
	}
	private String getLastFridayString(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		while(cal.get(Calendar.DAY_OF_WEEK)!=Calendar.MONDAY){
			cal.add(Calendar.DATE, -1);
		}
		// Moving three days back from this week's Monday lands on the previous Friday.
		cal.add(Calendar.DATE, -3);
		Log.d("RightMenufragment", "getLastFridayString:"+dateFormat.format(cal.getTime()));
		return dateFormat.format(cal.getTime());
	}
	private String getLastMondayString(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		while(cal.get(Calendar.DAY_OF_WEEK)!=Calendar.MONDAY){
			cal.add(Calendar.DATE, -1);
		}
		// Moving seven days back from this week's Monday gives the Monday of the previous week.
		cal.add(Calendar.DATE, -7);
		Log.d("RightMenufragment", "getLastMondayString:"+dateFormat.format(cal.getTime()));
		return dateFormat.format(cal.getTime());
	}
	
	private String getThisMonthString(){
		// The digits 01 are not pattern letters, so they are copied literally and give the first
		// day of the current month.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-01");
		Calendar cal = Calendar.getInstance();
		Log.d("RightMenufragment", "getThisMonthString:"+dateFormat.format(cal.getTime()));
		return dateFormat.format(cal.getTime());
	}
}
