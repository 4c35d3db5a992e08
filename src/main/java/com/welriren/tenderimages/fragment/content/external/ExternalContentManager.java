/*
 * Holds state shared by the external image screens: the post id list and the cache of fetched
 * posts are static, so every instance sees the same data. Each instance builds the API URLs from a
 * string resource.
 */
package com.welriren.tenderimages.fragment.content.external;

import com.welriren.tenderimages.MyApplication;
import com.welriren.tenderimages.R;

import java.util.ArrayList;

public class ExternalContentManager {
	static private ArrayList<String> postIds = new ArrayList<String>();
	static private SimpleImageObjectListCached cachedPosts = new SimpleImageObjectListCached();
	private String apiUrl = MyApplication.getsInstance().getString(R.string.api_url);
	
	public ExternalContentManager(){}
	
	public void setIds(ArrayList<String> ids) {
		postIds = ids;
	}
	
	public ArrayList<String> getPostIds() {
        return postIds;
    }
	
	public SimpleImageObjectListCached getCachedPosts() {
		return cachedPosts;
	}
	
	public String getApiAppUrl() {
		return apiUrl + "/app";
	}
	
	public String getApiPostUrl() {
		return apiUrl + "/post";
	}
	
}
