/*
 * Stand-in for Banner 1.4's ImageLoader (see Banner.java): the app says how a banner image is loaded.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
