/*
 * Base for event listeners that declare the event types they want; construction can register the
 * listener with the EventReceiver singleton, which later calls onStateEvent.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.Intent;

public abstract class BaseStateReceiver {
	
	private EventType[] actions;
	
	public BaseStateReceiver(EventType[] actions){
		this(actions, true);
	}
	
	/**
	 * With registerNow false, nothing is delivered until register() is called.
	 */
	public BaseStateReceiver(EventType[] actions, boolean registerNow){
		this.actions=actions;
		if(registerNow){
			register();
		}
	}
	
	public EventType[] getActions(){
		return actions;
	}
	
	
	/**
	 * Both register and unregister pass this same instance to the singleton.
	 */
	public void unregister(){
		EventReceiver.getInstance().unregister(this);
	}
	
	public void register(){
		EventReceiver.getInstance().register(this);
	}
	
	public abstract void onStateEvent(Context context, Intent intent, EventType event);
	
	
	

}
