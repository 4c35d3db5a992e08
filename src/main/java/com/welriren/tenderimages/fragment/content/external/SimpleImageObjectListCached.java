/*
 * Keeps fetched posts in a list searched linearly by id; adding an id that is already present is
 * ignored, so each id appears at most once.
 */
package com.welriren.tenderimages.fragment.content.external;

import java.util.ArrayList;

public class SimpleImageObjectListCached {
	private ArrayList<SimpleImageObject> imageObjects = new ArrayList<SimpleImageObject>();
	
	public void addImageObject(SimpleImageObject imageObject) {
		if (!imageObjectExists(imageObject.getId())) {
			imageObjects.add(imageObject);
		}
	}
	
	/**
	 * Scans every entry and keeps the last match.
	 */
	public SimpleImageObject getImageObjectById(String id) {
		SimpleImageObject simpleImageObject = new SimpleImageObject();
		for (SimpleImageObject so : imageObjects) {
			if (so.getId().equals(id)) {
				simpleImageObject = so;
			}
		}
		return simpleImageObject;
	}
	
	public boolean imageObjectExists(String id) {
		boolean exists = false;
		for (SimpleImageObject so : imageObjects) {
			if (so.getId().equals(id)) {
				exists = true;
			}
		}
		return exists;
	}
}
