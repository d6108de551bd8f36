/*
 * Looks up a drawable's resource id by name in the app package of AlvovelActivity.sharedActivity.
 */
package com.alvovel.plugins;

import com.alvovel.common.AlvovelActivity;

//get resource id from resource name(string format)
public class ResourceFinder {
	
	public static int FindDrawable(String name) {
		int resId = 0;

		try{
            // getIdentifier returns 0 for an unknown name instead of throwing, so 0 comes back;
            // any exception raised during the lookup is rethrown as a RuntimeException naming the
            // resource.
            resId = AlvovelActivity.sharedActivity.getResources().getIdentifier(name, "drawable", AlvovelActivity.sharedActivity.getPackageName());
        }catch (Exception e){
            throw new RuntimeException("No resource ID found for: " + name);
        }
		
	    return resId;
	}
}
