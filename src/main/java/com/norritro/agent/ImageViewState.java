package com.norritro.agent;

import android.net.Uri;

/**
 * An image view that remembers what an ImageTarget last put in it: the loaded URI, or the
 * resource shown after a failed load.
 */
interface ImageViewState {
    int getLoadedResId();

    void setLoadedResId(int resId);

    void setLoadedUri(Uri uri);
}
