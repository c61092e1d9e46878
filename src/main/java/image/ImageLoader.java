package image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loading through Glide (configured by http/glide/GlideConfig).
 */
public final class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
