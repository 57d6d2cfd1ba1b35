package com.norritro.agent;

import android.content.Context;

import com.norritro.android.agent.BlueboxAgentApplication;

import java.io.File;

/**
 * The app's own file locations, known once the Application has started.
 */
public class AssetCache implements FileLocations {

	private final Context context;

	public AssetCache(Context context) {
		this.context = context;
	}

	/**
	 * True until the Application has started, when no settings or files can be read yet.
	 */
	public static boolean isUninitialized() {
		return BlueboxAgentApplication.getContext() == null;
	}

	@Override
	public File getCacheDir() {
		return context.getCacheDir();
	}

	@Override
	public File getFilesDir() {
		return context.getFilesDir();
	}

	@Override
	public File getDataDir() {
		return context.getDataDir();
	}
}
