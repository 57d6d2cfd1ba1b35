/*
 * Declares accessors that return the cache, files and data directories as File objects.
 */
package com.norritro.agent;

import java.io.File;

public interface FileLocations {
	
	public File getCacheDir();
	public File getFilesDir();
	public File getDataDir();

}
