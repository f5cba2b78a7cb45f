/*
 * Exercises some of the app's Glide pieces in isolation. These are a resource-URI model loader
 * that hands off to Glide's `DirectResourceLoader`, a disk cache inside the app's cache folder, an
 * identity transformation and an asset file-descriptor fetcher. `fetch` runs any fetcher and
 * returns its data or its error, so each test can assert on either outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.DirectResourceLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.signature.ObjectKey;
import com.welveza.recetas.de.cocina.ecuatoriana.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideLoadPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs a fetcher and returns what it delivered, or the exception it failed with. */
    private static Object fetch(DataFetcher fetcher) {
        // `data[0]` is read as soon as `loadData` returns. The helper therefore sees only fetchers
        // that call back before returning, and gives null otherwise.
        Object[] data = new Object[1];
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback() {
            @Override public void onDataReady(Object result) {
                data[0] = result;
            }
            @Override public void onLoadFailed(Exception e) {
                data[0] = e;
            }
        });
        return data[0];
    }

    @Test
    public void resourceUrisOfThisAppLoadThroughTheDelegate() throws Exception {
        // Glide's registry, answering Integer -> InputStream with its DirectResourceLoader.
        MultiModelLoaderFactory registry = new MultiModelLoaderFactory(new Pools.SimplePool<>(4)) {
            // This registry stub fails the test if the loader asks for any data class other than
            // `InputStream`. Otherwise it answers with Glide's `DirectResourceLoader` for this
            // context.
            @Override
            public synchronized ModelLoader build(Class model, Class data) {
                assertEquals(InputStream.class, data);
                return DirectResourceLoader.inputStreamFactory(context).build(this);
            }
        };
        ModelLoader loader = ResourceUriLoader.streamFactory(context).build(registry);
        String base = "android.resource://" + context.getPackageName() + "/";
        // A type/name path, such as "mipmap/ic_launcher", is expected to be resolved to the
        // resource and streamed through the delegate.
        Uri byName = Uri.parse(base + "mipmap/ic_launcher");
        assertTrue(loader.handles(byName));
        InputStream png = (InputStream) fetch(
                loader.buildLoadData(byName, 1, 1, new Options()).fetcher);
        assertEquals(0x89, png.read()); // the launcher icon's PNG signature
        assertEquals('P', png.read());
        Uri byId = Uri.parse(base + R.mipmap.ic_launcher);
        // A numeric path is expected to be passed on as that integer id, so the source key equals
        // an `ObjectKey` built from the id.
        assertEquals(new ObjectKey(R.mipmap.ic_launcher).toString(),
                loader.buildLoadData(byId, 1, 1, new Options()).sourceKey.toString());
        // URIs for another package or another scheme are not claimed.
        assertFalse(loader.handles(Uri.parse("android.resource://other.app/mipmap/ic_launcher")));
        assertFalse(loader.handles(Uri.parse("https://example.com/mipmap/ic_launcher")));
        // An unknown name, a path with three segments and id 0 are expected to yield null load
        // data, not a failing fetch.
        assertNull(loader.buildLoadData(Uri.parse(base + "mipmap/missing"), 1, 1, new Options()));
        assertNull(loader.buildLoadData(Uri.parse(base + "a/b/c"), 1, 1, new Options()));
        assertNull(loader.buildLoadData(Uri.parse(base + "0"), 1, 1, new Options()));
    }

    @Test
    public void imageDiskCacheKeepsFilesInItsCacheFolder() {
        DiskCache cache = new ImageDiskCache(context).build();
        ObjectKey key = new ObjectKey("recipe.jpg");
        // The writer returns true only when the three bytes were written, which lets the cache
        // keep the file. A false return would leave `get` without the file.
        cache.put(key, file -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[] {1, 2, 3});
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        File stored = cache.get(key);
        // Stored files are expected in "image_manager_disk_cache" under the app's cache directory.
        assertEquals(new File(context.getCacheDir(), "image_manager_disk_cache"),
                stored.getParentFile());
        assertEquals(3, stored.length());
    }

    @Test
    public void identityTransformationReturnsTheSameResource() {
        Resource resource = BitmapResource.obtain(
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new BitmapPoolAdapter());
        // The transformation is expected to hand back the same resource object, not a copy,
        // whatever target size is asked for.
        assertSame(resource,
                IdentityTransformation.getInstance().transform(context, resource, 2, 2));
    }

    @Test
    public void assetFileDescriptorFetcherOpensAssetsThroughOpenFd() {
        AssetFileDescriptorFetcher fetcher =
                new AssetFileDescriptorFetcher(context.getAssets(), "privacy.html");
        assertEquals(AssetFileDescriptor.class, fetcher.getDataClass());
        // The app's assets are stored compressed in its package, so openFd reports that.
        Object result = fetch(fetcher);
        // The failure arrives through `onLoadFailed` as a `FileNotFoundException` whose message
        // mentions "compressed".
        assertTrue(result instanceof java.io.FileNotFoundException);
        assertTrue(((Exception) result).getMessage().contains("compressed"));
    }
}
