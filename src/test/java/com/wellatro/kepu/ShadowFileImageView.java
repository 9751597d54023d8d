/*
 * Lets an ImageView show a picture from a local file under Robolectric. getDrawableFromUri decodes
 * a file: URI's path with Drawable.createFromPath, and any other scheme goes on to ImageView's own
 * method.
 */
package com.wellatro.kepu;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for an image shown from a file (setImageURI with a file: URI, as the splash
 * screen does): Robolectric's own image decoder reads no file, so the file is read as a drawable.
 */
@Implements(ImageView.class)
public class ShadowFileImageView extends ShadowView {
    @RealObject
    ImageView realImageView;

    @Implementation
    protected Drawable getDrawableFromUri(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return Drawable.createFromPath(uri.getPath());
        // directlyOn runs the framework's own method on the real view without passing back through
        // this shadow, which would otherwise call this method again.
        return Shadow.directlyOn(realImageView, ImageView.class, "getDrawableFromUri", ClassParameter.from(Uri.class, uri));
    }
}
