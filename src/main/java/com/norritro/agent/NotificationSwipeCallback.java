/*
 * Swipe handler for the notifications list: for each swiped position it records a
 * NOTIFICATION_SWIPED state change for that app, then removes the rows from the fragment's adapter
 * and refreshes the list.
 */
package com.norritro.agent;

import android.widget.ListView;

import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateEvent;
import com.norritro.agent.android.data.state.AppStateManagerService;
import com.norritro.agent.android.notifications.NotificationsFragment;

public class NotificationSwipeCallback implements ListScrollController.DismissCallback{
	
	final NotificationsFragment.ListInitializer listener;
	
	public NotificationSwipeCallback(NotificationsFragment.ListInitializer listener){
		this.listener=listener;
	}


	@Override
	public boolean canDismiss(int position) {
		// Every row may be swiped away.
		return true;
	}


	@Override
	public void onDismiss(ListView listView, int[] items) {
		// State changes are recorded before removal because the positions index the adapter's
		// current contents; removing first would shift them.
		for(int i=0; i<items.length; i++){
			App app = NotificationsFragment.getAdapter(NotificationsFragment.ListInitializer.getFragment(listener)).getAppAt(items[i]);
			AppStateManagerService.registerStateChange(NotificationsFragment.ListInitializer.getFragment(listener).getActivity(), app.getIdentifier(), AppStateEvent.NOTIFICATION_SWIPED);
		}
		NotificationsFragment.getAdapter(NotificationsFragment.ListInitializer.getFragment(listener)).removeAt(items);
		// Without this the list would still show the removed rows.
		NotificationsFragment.getAdapter(NotificationsFragment.ListInitializer.getFragment(listener)).notifyDataSetChanged();
	}
	
	
	

}
