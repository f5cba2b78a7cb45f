/*
 * Sets up a Glide disk LRU cache inside the app's cache directory. By default it uses the
 * subfolder image_manager_disk_cache with a limit of 262144000 bytes (250 MiB).
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public final class ImageDiskCache extends DiskLruCacheFactory {
    public ImageDiskCache(final Context context) {
        this(context, "image_manager_disk_cache", 262144000L);
    }

    public ImageDiskCache(final Context context, final String cacheName, long size) {
        // The directory is worked out each time the getter runs. A null cache dir returns null,
        // and a null cacheName uses the cache dir itself.
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                File cacheDir = context.getCacheDir();
                if (cacheDir == null) {
                    return null;
                }
                if (cacheName != null) {
                    return new File(cacheDir, cacheName);
                }
                return cacheDir;
            }
        }, size);
    }
}
