/*
 * Keeps the app-wide news state. Items are appended to datalist, and each getData call replaces
 * data with a fresh shallow copy of datalist. Callers can therefore reorder or trim the returned
 * list without losing loaded items, while the item objects themselves stay shared.
 */
package th.co.pelroza.iconsnews;

import android.app.Application;

import java.util.ArrayList;

public class NewsApplication extends Application {

	public static final String FAVFILENAME = "favorite.dat";
	public static final String newsURL = "https://www.news-host.example/site/index.php/news/lastnews";

	ArrayList<NewsItem> data; // store data
	ArrayList<NewsItem> datalist; // all loaded items
	ArrayList<ItemSerialiable> favlist; // favorite items
	int offset = 0;
	int limit = 40;

	String paramCategory;
	String paramBeginDate;
	String paramEndDate;
	String paramEmail;

	public ArrayList<NewsItem> getData() {
		restoreData(); // restore from datalist
		return data;
	}

	public void addData(NewsItem item) {
		if (datalist == null) {
			datalist = new ArrayList<NewsItem>();
		}
		datalist.add(item);
	}

	public void restoreData() {
		data = (ArrayList<NewsItem>) datalist.clone();
	}


	public void setOffset(int ofs) {
		this.offset = ofs;
	}

	@Override
	public void onCreate() {
		data = new ArrayList<NewsItem>();
		datalist = new ArrayList<NewsItem>();
		// All three lists start empty when the application is created.
		favlist = new ArrayList<ItemSerialiable>();
	}

}
