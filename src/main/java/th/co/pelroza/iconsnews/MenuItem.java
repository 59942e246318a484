/*
 * Plain holder for one menu entry's title, description, image name, link and date range.
 */
package th.co.pelroza.iconsnews;

public class MenuItem {

	String title; 
	String description;
	String image;
	String link;
	String begindate;
	String enddate;
	
	public MenuItem(){
		title = "";
		description="";
		image="";
		link="";
		begindate="";
		enddate="";
	}
	/**
	 * Leaves begindate and enddate null, unlike the no-argument constructor, which sets them to
	 * empty strings.
	 */
	public MenuItem(String title, String desc,String image,String url){
		this.title = title;
		this.description = desc;
		this.image =image;
		this.link=url;
	}
	public MenuItem(String title, String desc,String image,String url,String begindate,String enddate){
		this.title = title;
		this.description = desc;
		this.image =image;
		this.link=url;
		this.begindate=begindate;
		this.enddate=enddate;
	}
	
}
