/*
 * Plain holder for one news entry's id, title, date, description, image and link.
 */
package th.co.pelroza.iconsnews;

public class NewsItem {

	String id; // news id
	String title; // title
	String date;
	String description;
	String image;
	String link1;

	public NewsItem() {
		id = "";
		title = "";
		date = "";
		description = "";
		image = "";
		link1 = "";
	}

	public NewsItem(String id, String title, String date, String desc, String image, String url) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.description = desc;
		this.image = image;
		this.link1 = url;
	}

	/**
	 * Copies each field from an ItemSerialiable, so the two types convert both ways with every
	 * field carried over.
	 */
	public NewsItem(ItemSerialiable it) {
		this.id = it.id;
		this.title = it.title;
		this.date = it.date;
		this.description = it.description;
		this.image = it.image;
		this.link1 = it.link1;

	}

}
