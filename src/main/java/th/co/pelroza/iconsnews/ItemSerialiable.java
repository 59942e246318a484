/*
 * A serializable copy of a news item with the same six fields; the NewsItem constructor copies
 * each field across, and NewsItem has a matching constructor for the way back.
 */
package th.co.pelroza.iconsnews;

import java.io.Serializable;

public class ItemSerialiable implements Serializable {

	String id;
	String title; 
	String date;
	String description;
	String image;
	String link1;
	
	/**
	 * Starts every field as an empty string rather than null.
	 */
	public ItemSerialiable(){
		id="";
		title = "";
		date="";
		description="";
		image="";
		link1="";
	}
	
	public ItemSerialiable(String id,String title, String date,String desc,String image,String url){
		this.id=id;
		this.title = title;
		this.date = date;
		this.description = desc;
		this.image =image;
		this.link1=url;
	}
	
	public ItemSerialiable(NewsItem it){
		this.id= it.id;
		this.title= it.title;
		this.date= it.date;
		this.description= it.description;
		this.image= it.image;
		this.link1= it.link1;
		
	}
	
}
