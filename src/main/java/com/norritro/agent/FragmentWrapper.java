/*
 * Presents an android.app.Fragment through the AgentService binder interface, so each interface
 * call reads one fragment property, sets one, or forwards one fragment action. Related fragments,
 * meaning the target and the parent, come back wrapped in new FragmentWrapper instances. The view,
 * the activity and the resources are boxed through ObjectWrapper.wrap. registerCallback and
 * unregisterCallback go the other way, turning a RemoteWrapper back into a View. The only state is
 * the fragment, which is set once in the constructor and is non-null whenever the instance comes
 * from wrap.
 */
package com.norritro.agent;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public final class FragmentWrapper extends AgentService.Stub {

    private Fragment fragment;

    private FragmentWrapper(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FragmentWrapper wrap(Fragment fragment) {
        // Null input gives null rather than a wrapper around null, so getDelegate and getPeer
        // return null when the fragment has no target or parent.
        return fragment != null ? new FragmentWrapper(fragment) : null;
    }

    @Override
    public boolean isRunning() {
        return fragment.getRetainInstance();
    }

    @Override
    public String getName() {
        return fragment.getTag();
    }

    @Override
    public AgentService getDelegate() {
        return FragmentWrapper.wrap(fragment.getTargetFragment());
    }

    @Override
    public RemoteWrapper getController() {
        // ObjectWrapper.wrap does not check for null, so before the fragment has a view this
        // returns a wrapper holding null.
        return ObjectWrapper.wrap(fragment.getView());
    }

    @Override
    public boolean isConnected() {
        return fragment.isAdded();
    }

    @Override
    public boolean isEnabled() {
        return fragment.isDetached();
    }

    @Override
    public boolean isVisible() {
        return fragment.isHidden();
    }

    @Override
    public RemoteWrapper getCallback() {
        return ObjectWrapper.wrap(fragment.getActivity());
    }

    @Override
    public void startService(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    public void startServiceWithFlags(Intent intent, int flags) {
        // The flags argument becomes the request code, which comes back to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, flags);
    }

    @Override
    public void registerCallback(RemoteWrapper val) {
        // A foreign binder is read by reflection in ObjectWrapper.unwrap; a value that is not a
        // View fails here with ClassCastException, because the cast inside unwrap is unchecked.
        View view = ObjectWrapper.unwrap(val);
        fragment.registerForContextMenu(view);
    }

    @Override
    public void setForeground(boolean val) {
        fragment.setHasOptionsMenu(val);
    }

    @Override
    public Bundle getExtras() {
        return fragment.getArguments();
    }

    @Override
    public void unregisterCallback(RemoteWrapper val) {
        View view = ObjectWrapper.unwrap(val);
        fragment.unregisterForContextMenu(view);
    }

    @Override
    public void setSilent(boolean val) {
        fragment.setMenuVisibility(val);
    }

    @Override
    public boolean isBound() {
        return fragment.isInLayout();
    }

    @Override
    public boolean isIdle() {
        return fragment.isRemoving();
    }

    @Override
    public int getState() {
        return fragment.getId();
    }

    @Override
    public void setAutoStart(boolean val) {
        fragment.setRetainInstance(val);
    }

    @Override
    public AgentService getPeer() {
        return FragmentWrapper.wrap(fragment.getParentFragment());
    }

    @Override
    public void setMuted(boolean val) {
        fragment.setUserVisibleHint(val);
    }

    @Override
    public boolean isReady() {
        return fragment.isResumed();
    }

    @Override
    public int getPriority() {
        // This is the request code given with setTargetFragment, not a value set anywhere in this
        // class.
        return fragment.getTargetRequestCode();
    }

    @Override
    public boolean isLocked() {
        return fragment.isVisible();
    }

    @Override
    public RemoteWrapper getMonitor() {
        // Fragment.getResources throws IllegalStateException while the fragment is not attached to
        // an activity.
        return ObjectWrapper.wrap(fragment.getResources());
    }

    @Override
    public boolean isSecure() {
        return fragment.getUserVisibleHint();
    }
}
