/*
 * Base for listeners of session start and end events, registering both types through the base
 * class and routing each event to its abstract handler.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.Intent;

public abstract class SessionStateReceiver extends BaseStateReceiver {

	public SessionStateReceiver(){
		super(new EventType[]{
			EventType.SESSION_STARTED,
			EventType.SESSION_ENDED	
		});
	}

	
	@Override
	public void onStateEvent(Context context, Intent intent, EventType event){
		// Any other event type is silently ignored.
		switch(event){
		case SESSION_STARTED:
			onSessionStarted(context, intent);
			break;
		case SESSION_ENDED:
			onSessionEnded(context, intent);
			break;
		}
	}
	
	public abstract void onSessionStarted(Context context, Intent intent);
	public abstract void onSessionEnded(Context context, Intent intent);
	
	

}
