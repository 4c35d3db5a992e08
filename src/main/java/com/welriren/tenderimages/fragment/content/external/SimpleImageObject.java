package com.welriren.tenderimages.fragment.content.external;

/**
 * One post of the content API. The blank object has empty strings, so getId() is never null.
 */
public class SimpleImageObject {
	private String id = "";
	private String title = "";
	private String imageUrl = "";
	private String shareUrl = "";

	public SimpleImageObject() {}

	public SimpleImageObject(String id, String title, String imageUrl, String shareUrl) {
		this.id = id;
		this.title = title;
		this.imageUrl = imageUrl;
		this.shareUrl = shareUrl;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
