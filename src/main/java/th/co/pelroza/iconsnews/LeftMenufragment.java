/*
 * Shows the side menu of news categories and reports a tapped entry to the host activity as one
 * comma-separated string. The entries are built inside the adapter's constructor, which fills the
 * fragment's data list that both the adapter and the click listener read by position. The host
 * activity must implement MenuClickInterFace, because onAttach casts it to that type.
 */
package th.co.pelroza.iconsnews;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

public class LeftMenufragment extends SherlockFragment {
	/**
	 * Callback the host activity implements to receive the string describing a tapped entry.
	 */
	interface MenuClickInterFace{
		public void onListitemClick(String data);
	};
	MenuClickInterFace mClick;
	ListView list;
	ArrayList<MenuItem> data;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Throws ClassCastException if the activity does not implement the interface.
		mClick = (MenuClickInterFace) activity;
	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		list = (ListView) getView().findViewById(R.id.leftlist);
		list.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("LeftMenufragment", "position: "+position);
				// Positions line up with indexes of data because the adapter shows data in order
				// with nothing placed before it.
				MenuItem mi = data.get(position);
				// The message has four comma-separated parts; tapping the second entry, whose link
				// is 9, sends LEFT,9,-,-.
				mClick.onListitemClick("LEFT,"+mi.link+",-,-");			
			}
		});
		
		
		try {

			// Creating the adapter is what fills data, so rows and clicks only exist after this
			// line has run.
			list.setAdapter(new MenuDataAdapter());
			
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	
	}
	
	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.left_menulist, container, false);
		return v;
	};
	
	private class MenuDataAdapter extends BaseAdapter {
		private Holder holder;

		public MenuDataAdapter() {
			// Ten fixed entries; the labels come from string resources, and the link values are
			// sent unchanged in the click message.
			data = new ArrayList<MenuItem>();
			// link holds the category id
			data.add(new MenuItem(getResources().getString(R.string.left_menu_all), "", "icon_tag", "0","-", "-"));
			data.add(new MenuItem(getResources().getString(R.string.left_menu_hot), "", "icon_tag", "9","-", "-"));
			data.add(new MenuItem(getResources().getString(R.string.left_menu_project), "", "icon_tag", "1","-", "-"));
			data.add(new MenuItem(getResources().getString(R.string.left_menu_material), "", "icon_tag", "2","-", "-"));
			data.add(new MenuItem(getResources().getString(R.string.left_menu_service), "", "icon_tag", "7","-", "-"));
			data.add(new MenuItem(getResources().getString(R.string.left_menu_infomation), "", "icon_tag", "3","-", "-"));
			data.add(new MenuItem(getResources().getString(R.string.left_menu_promotion), "", "icon_tag", "8","-", "-"));
			data.add(new MenuItem(getResources().getString(R.string.left_menu_architect), "", "icon_tag", "5","-", "-"));
			data.add(new MenuItem(getResources().getString(R.string.left_menu_interior), "", "icon_tag", "6","-", "-"));
			data.add(new MenuItem(getResources().getString(R.string.left_menu_construction), "", "icon_tag", "4","-", "-"));
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			// A null view means there is no row to recycle, so one is inflated and its child views
			// are cached in a Holder tag; recycled rows reuse that Holder and skip the lookups.
			if (view == null) {
				view = LayoutInflater.from(LeftMenufragment.this.getActivity()).inflate(R.layout.layout_menu, null);
				holder = new Holder();
				holder.titleLabel = (TextView) view.findViewById(R.id.titleLabel);
				holder.titleImageView = (ImageView) view.findViewById(R.id.iconImageView);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}		
		
			MenuItem item = data.get(index);
			holder.titleLabel.setText(item.title);
			// Each row's label is drawn in light grey, hex cccccc.
			holder.titleLabel.setTextColor(Color.parseColor("#cccccc"));
			holder.titleImageView.setTag(R.drawable.icon_tag);
			return view;
		}

		
		private class Holder {
			public TextView titleLabel;
			public TextView detailLabel;
			public ImageView titleImageView;
		}


}
}
