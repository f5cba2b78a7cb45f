package unnamed;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * Transformation which does nothing.
 */
public final class IdentityTransformation implements Transformation {
    /**
     * A single shared instance. getInstance casts it back to this type.
     */
    public static final Transformation INSTANCE = new IdentityTransformation();

    /**
     * Returns a {@link Transformation} which returns the resource.
     */
    public static IdentityTransformation getInstance() {
        return (IdentityTransformation) INSTANCE;
    }

    /**
     * IdentityTransformation.
     *
     * @param context     unused.
     * @param resource    the input parameter.
     * @param outWidth unused.
     * @param outHeight   unused.
     * @return the given resource.
     */
    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Adds nothing to the disk cache key, because the output equals the input.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest md) {
    }
}
