/*
 * Represents a destination for an image identified by a Uri, with one form that forwards results
 * to an ImageManager.OnImageLoadedListener and one that places them in an ImageView. Callers use
 * setImageBitmap, loadDefaultImage or loadFailedImage to prepare a Drawable and pass it to the
 * subclass's setDrawable. These calls differ in the second and third flags: only the default call
 * sets the second flag, and only setImageBitmap sets the third, so a call with neither is the
 * failed image. Both subclasses hold their receiver through a WeakReference, and once it is
 * cleared setDrawable does nothing and equals against another instance returns false.
 */
package com.norritro.agent;

import com.google.common.base.Preconditions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.android.gms.common.images.ImageManager;

import java.lang.ref.WeakReference;

public abstract class ImageTarget
{
    /**
     * A value of 0 means no default or failed resource, so the matching load call passes a null
     * drawable instead.
     */
    protected int defaultResId;
    protected int failedResId;
    /**
     * Bit 0x1 requests the ImageTransforms step; any positive value also turns on caching of
     * resource drawables in loadDrawable.
     */
    protected int flags;
    private boolean animationsEnabled;
    private boolean alwaysFade;
    public final UriKey uriKey;
    
    public ImageTarget(final Uri uri, final int failedResId) {
        this.defaultResId = 0;
        this.failedResId = 0;
        this.animationsEnabled = true;
        this.alwaysFade = false;
        this.uriKey = new UriKey(uri);
        this.failedResId = failedResId;
    }
    
    private Drawable loadDrawable(final Context context, final ImageCache2 imageCache2, final int i) {
        final Resources resources = context.getResources();
        // The cache key combines the resource id with the flags, so one resource loaded under
        // different flags is cached separately; with flags at zero or below, every call reads the
        // resource again.
        if (this.flags > 0) {
            final ImageCache2.CacheKey cacheKey = new ImageCache2.CacheKey(i, this.flags);
            Drawable value = imageCache2.get(cacheKey);
            if (value == null) {
                value = resources.getDrawable(i);
                if ((this.flags & 0x1) != 0x0) {
                    value = this.transformDrawable(resources, value);
                }
                imageCache2.put(cacheKey, value);
            }
            return value;
        }
        return resources.getDrawable(i);
    }
    
    protected Drawable transformDrawable(final Resources resources, final Drawable drawable) {
        return ImageTransforms.transformDrawable(resources, drawable);
    }
    
    /**
     * When the current drawable is already a crossfade, its end drawable becomes the new start, so
     * crossfades do not nest inside one another.
     */
    protected CrossfadeDrawable createCrossfadeDrawable(final Drawable drawable, final Drawable crossfadeToDrawable) {
        Drawable startDrawable;
        if (drawable != null) {
            if (drawable instanceof CrossfadeDrawable) {
                startDrawable = ((CrossfadeDrawable)drawable).getEndDrawable();
            }
            else {
                startDrawable = drawable;
            }
        }
        else {
            startDrawable = null;
        }
        return new CrossfadeDrawable(startDrawable, crossfadeToDrawable);
    }
    
    protected abstract void setDrawable(final Drawable p0, final boolean p1, final boolean p2, final boolean p3);
    
    /**
     * Animates only when animations are enabled, the call is not for the default image, and either
     * b is false or alwaysFade is set; for example, a failed-image call with b false animates.
     */
    protected boolean shouldAnimate(final boolean b, final boolean b2) {
        return this.animationsEnabled && !b2 && (!b || this.alwaysFade);
    }
    
    public void setFailedResId(final int failedResId) {
        this.failedResId = failedResId;
    }
    
    /**
     * A null bitmap fails the precondition check before anything is shown; the result is passed as
     * a loaded image, which records its Uri on an ImageViewState view.
     */
    public void setImageBitmap(final Context context, final Bitmap bitmap, final boolean b) {
        Preconditions.checkNotNull(bitmap);
        Bitmap transformed = bitmap;
        if ((this.flags & 0x1) != 0x0) {
            transformed = ImageTransforms.transformBitmap(bitmap);
        }
        this.setDrawable(new BitmapDrawable(context.getResources(), transformed), b, false, true);
    }
    
    /**
     * Passes null when no default resource is set, which clears an ImageView target, while a
     * listener target ignores default-image calls.
     */
    public void loadDefaultImage(final Context context, final ImageCache2 imageCache2) {
        Drawable loadDrawable;
        if (this.defaultResId != 0) {
            loadDrawable = this.loadDrawable(context, imageCache2, this.defaultResId);
        }
        else {
            loadDrawable = null;
        }
        this.setDrawable(loadDrawable, false, true, false);
    }
    
    public void loadFailedImage(final Context context, final ImageCache2 imageCache2, final boolean b) {
        Drawable loadDrawable;
        if (this.failedResId != 0) {
            loadDrawable = this.loadDrawable(context, imageCache2, this.failedResId);
        }
        else {
            loadDrawable = null;
        }
        this.setDrawable(loadDrawable, b, false, false);
    }
    
    public static final class UriKey
    {
        public final Uri uri;
        
        public UriKey(final Uri uri) {
            this.uri = uri;
        }
        
        @Override
        public boolean equals(final Object obj) {
            return obj instanceof UriKey && (this == obj || Objects.equal(((UriKey)obj).uri, this.uri));
        }
        
        @Override
        public int hashCode() {
            return Objects.hash(new Object[] { this.uri });
        }
    }
    
    /**
     * Forwards results to the listener without building any drawable chain.
     */
    public static final class ImageManagerTarget extends ImageTarget
    {
        private WeakReference<ImageManager.OnImageLoadedListener> managerRef;
        
        public ImageManagerTarget(final ImageManager.OnImageLoadedListener obj, final Uri uri) {
            super(uri, 0);
            Preconditions.checkNotNull(obj);
            this.managerRef = new WeakReference<ImageManager.OnImageLoadedListener>(obj);
        }
        
        @Override
        protected void setDrawable(final Drawable drawable, final boolean b, final boolean b2, final boolean b3) {
            // Default-image calls never reach the listener; loaded and failed results do, and the
            // last argument tells the listener whether the drawable came from the Uri.
            if (!b2) {
                final ImageManager.OnImageLoadedListener listener = this.managerRef.get();
                if (listener != null) {
                    listener.onImageLoaded(this.uriKey.uri, drawable, b3);
                }
            }
        }
        
        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof ImageManagerTarget)) {
                return false;
            }
            if (this == o) {
                return true;
            }
            final ImageManagerTarget imageManagerTarget = (ImageManagerTarget)o;
            final ImageManager.OnImageLoadedListener value = this.managerRef.get();
            final ImageManager.OnImageLoadedListener value2 = imageManagerTarget.managerRef.get();
            // Both listeners must still be reachable and equal, and the Uri keys must match;
            // hashCode uses only the Uri key, which equal targets always share.
            return value2 != null && value != null && Objects.equal(value2, value) && Objects.equal(imageManagerTarget.uriKey, this.uriKey);
        }
        
        @Override
        public int hashCode() {
            return Objects.hash(new Object[] { this.uriKey });
        }
    }
    
    public static final class ImageViewTarget extends ImageTarget
    {
        private WeakReference<ImageView> viewRef;
        
        public ImageViewTarget(final ImageView view, final Uri uri) {
            super(uri, 0);
            Preconditions.checkNotNull(view);
            this.viewRef = new WeakReference<ImageView>(view);
        }
        
        /**
         * Has no Uri, and n becomes the failed-image resource.
         */
        public ImageViewTarget(final ImageView view, final int n) {
            super(null, n);
            Preconditions.checkNotNull(view);
            this.viewRef = new WeakReference<ImageView>(view);
        }
        
        private void applyToView(final ImageView imageView, final Drawable drawable, final boolean b, final boolean b2, final boolean b3) {
            // b4 is true only for failed-image calls, where the call is neither the default nor a
            // loaded image.
            final boolean b4 = !b2 && !b3;
            if (b4 && imageView instanceof ImageViewState) {
                final int loadedResId = ((ImageViewState)imageView).getLoadedResId();
                // When the view already shows this same failed resource, the call returns early,
                // so the image is not set again and no crossfade plays.
                if (this.failedResId != 0 && loadedResId == this.failedResId) {
                    return;
                }
            }
            final boolean animate = this.shouldAnimate(b, b2);
            Object crossfadeDrawable = drawable;
            if (animate) {
                crossfadeDrawable = this.createCrossfadeDrawable(imageView.getDrawable(), drawable);
            }
            imageView.setImageDrawable((Drawable)crossfadeDrawable);
            if (imageView instanceof ImageViewState) {
                final ImageViewState imageViewState = (ImageViewState)imageView;
                Uri uri2;
                // The view records the Uri only after a successful load and the resource id only
                // for a failed image; every other call resets both to null or 0.
                if (b3) {
                    uri2 = this.uriKey.uri;
                }
                else {
                    uri2 = null;
                }
                imageViewState.setLoadedUri(uri2);
                int failedResId = 0;
                if (b4) {
                    failedResId = this.failedResId;
                }
                imageViewState.setLoadedResId(failedResId);
            }
            // The transition starts only after the crossfade drawable is installed in the view,
            // and it runs for 250 milliseconds.
            if (animate) {
                ((CrossfadeDrawable)crossfadeDrawable).startTransition(250);
            }
        }
        
        @Override
        protected void setDrawable(final Drawable drawable, final boolean b, final boolean b2, final boolean b3) {
            final ImageView imageView = this.viewRef.get();
            if (imageView != null) {
                this.applyToView(imageView, drawable, b, b2, b3);
            }
        }
        
        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof ImageViewTarget)) {
                return false;
            }
            if (this == o) {
                return true;
            }
            final ImageViewTarget imageViewTarget = (ImageViewTarget)o;
            final ImageView imageView = this.viewRef.get();
            final ImageView imageView2 = imageViewTarget.viewRef.get();
            // Only the views are compared, not the Uris, so two targets for the same live view are
            // equal whatever they load.
            return imageView2 != null && imageView != null && Objects.equal(imageView2, imageView);
        }
        
        @Override
        public int hashCode() {
            // A constant hash keeps equal targets in the same bucket even though equality depends
            // on views that may be cleared later; the cost is that every target hashes alike.
            return 0;
        }
    }
}
