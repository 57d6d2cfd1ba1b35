/*
 * Callback contract through which an implementer is told of lifecycle and data-state changes, of
 * errors, and when a produced File is ready.
 */
package com.norritro.agent;

import java.io.File;

public interface ActionListener {
	public void onStart();
	public void onStop();
	public void onPause();
	public void onResume();
	public void onReset();
	public void onClear();
	public void onRefresh();
	void onUpdate();
	public void onLoad();
	public void onClose();
	public void onSave();
	void onError();
	void onFileReady(File result);
	
}
