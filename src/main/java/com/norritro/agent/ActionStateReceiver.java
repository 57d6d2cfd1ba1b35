/*
 * Base for listeners of package install, removal and change events: its constructor registers the
 * three package event types through the base class, and each incoming event is routed to the
 * matching abstract handler.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.Intent;

public abstract class ActionStateReceiver extends BaseStateReceiver {
	
	public ActionStateReceiver(){
		super(new EventType[]{
			EventType.PACKAGE_ADDED,
			EventType.PACKAGE_REMOVED,
			EventType.PACKAGE_CHANGED	
		});
	}

	
	@Override
	public void onStateEvent(Context context, Intent intent, EventType event){
		// Event types other than the three package ones fall through the switch and are ignored.
		switch(event){
		case PACKAGE_ADDED:
			onPackageAdded(context, intent);
			break;
		case PACKAGE_REMOVED:
			onPackageRemoved(context, intent);
			break;
		case PACKAGE_CHANGED:
			onPackageChanged(context, intent);
			break;
		}
	}
	
	/**
	 * Returns the scheme-specific part of the intent's data URI, e.g. package:com.example.app
	 * gives com.example.app; the intent must carry data.
	 */
	protected String extractPackageName(Intent intent){
		return intent.getData().getEncodedSchemeSpecificPart();
	}
	
	public abstract void onPackageAdded(Context context, Intent intent);
	public abstract void onPackageRemoved(Context context, Intent intent);
	public abstract void onPackageChanged(Context context, Intent intent);
	    

}
