/*
 * Glide model loader that turns android.resource URIs naming this app's package into integer
 * resource ids and hands them to a delegate loader built for Integer models. handles filters URIs
 * by scheme and authority. buildLoadData then dispatches on the shape of the path: one segment is
 * parsed as a numeric id, and two segments are looked up as type and name. Any URI that yields no
 * id produces null load data. The two factories differ only in what the delegate produces: asset
 * file descriptors or input streams.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Objects;

public final class ResourceUriLoader implements ModelLoader {

    private static final String TAG = "ResourceUriLoader";

    public final Context appContext;

    public final ModelLoader delegate;

    public static ModelLoaderFactory fileDescriptorFactory(
            Context context) {
        return new FileDescriptorFactory(context);
    }

    public static ModelLoaderFactory streamFactory(Context context) {
        return new StreamFactory(context);
    }

    public ResourceUriLoader(Context context, ModelLoader modelLoader) {
        // Keeps the application context, whose package name is the one isResourceUri compares
        // against the URI authority.
        appContext = context.getApplicationContext();
        delegate = modelLoader;
    }

    @Override
    public boolean handles(Object model) {
        // The model is cast to Uri, so a model of any other type throws ClassCastException here.
        return isResourceUri((Uri) model);
    }

    public boolean isResourceUri(Uri uri) {
        // Both parts must match: a URI with scheme android.resource and authority equal to this
        // app's package passes, while one naming another package as authority fails.
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())
                && appContext.getPackageName().equals(uri.getAuthority());
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height,
                                        Options options) {
        return load((Uri) model, width, height, options);
    }

    public final ModelLoader.LoadData loadByName(Uri uri, int width, int height, Options options) {
        List<String> pathSegments = uri.getPathSegments();
        // For a path like /drawable/icon, segment 0 is the resource type and segment 1 is the
        // entry name.
        String type = pathSegments.get(0);
        String name = pathSegments.get(1);
        int id =
                appContext
                        .getResources()
                        .getIdentifier(name, type, appContext.getPackageName());

        // getIdentifier returns 0 when no such resource exists, and the loader then yields null.
        if (id == 0) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                uri.toString();
            }
            return null;
        }

        // The int id is boxed to Integer to fit the delegate, which was built for Integer models.
        return delegate.buildLoadData(id, width, height, options);
    }

    public final ModelLoader.LoadData loadById(Uri uri, int width, int height, Options options) {
        List<String> segments = uri.getPathSegments();
        try {
            String resourceIdString = segments.get(0);
            // A single segment such as 123 parses to id 123; text such as abc throws
            // NumberFormatException, which is caught below and yields null.
            int id = Integer.parseInt(resourceIdString);

            // Id 0 is treated as no resource, the same as a failed name lookup.
            if (id == 0) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    uri.toString();
                }
                return null;
            }

            return delegate.buildLoadData(id, width, height, options);
        } catch (NumberFormatException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Objects.toString(uri);
            }
            return null;
        }
    }

    public ModelLoader.LoadData load(Uri uri, int width, int height, Options options) {
        List<String> segments = uri.getPathSegments();

        // The number of path segments picks the lookup: one is a numeric id, two are type and
        // name, and zero or three or more segments yield null.
        if (segments.size() == 1) {
            return loadById(uri, width, height, options);
        } else if (segments.size() == 2) {
            return loadByName(uri, width, height, options);
        }

        if (Log.isLoggable(TAG, Log.WARN)) {
            uri.toString();
        }
        return null;
    }

    public static final class FileDescriptorFactory implements ModelLoaderFactory {
        public final Context appContext;

        public FileDescriptorFactory(Context context) {
            // Stores the context as given; the loader built from it keeps only the application
            // context.
            appContext = context;
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            // Asks Glide for a loader from Integer resource ids to AssetFileDescriptor and wraps
            // it, so this class only parses the URI.
            return new ResourceUriLoader(
                    appContext, multiFactory.build(Integer.class, AssetFileDescriptor.class));
        }

        @Override
        public void teardown() {
        }
    }

    public static final class StreamFactory implements ModelLoaderFactory {
        public final Context appContext;

        public StreamFactory(Context context) {
            appContext = context;
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            // Same as FileDescriptorFactory except that the delegate produces an InputStream.
            return new ResourceUriLoader(appContext, multiFactory.build(Integer.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
