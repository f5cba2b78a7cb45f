/*
 * Glide asset fetcher that opens an asset path as an AssetFileDescriptor through
 * AssetManager.openFd and closes that descriptor when the base fetcher releases it.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;

/**
 * Fetches an {@link AssetFileDescriptor} for an asset path.
 */
public class AssetFileDescriptorFetcher extends AssetPathFetcher {

    public AssetFileDescriptorFetcher(AssetManager assetManager, String path) {
        super(assetManager, path);
    }

    /**
     * Reports the data type this fetcher produces, matching what loadResource returns.
     */
    @Override
    public Class getDataClass() {
        return AssetFileDescriptor.class;
    }

    @Override
    public AssetFileDescriptor loadResource(AssetManager assetManager, String path) throws IOException {
        return assetManager.openFd(path);
    }

    public void closeDescriptor(final AssetFileDescriptor assetFileDescriptor) throws IOException {
        assetFileDescriptor.close();
    }

    @Override
    public void close(Object data) throws IOException {
        // The cast assumes the data came from loadResource.
        closeDescriptor((AssetFileDescriptor) data);
    }
}
