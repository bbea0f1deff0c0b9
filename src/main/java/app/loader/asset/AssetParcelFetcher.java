/*
 * Glide asset-path fetcher that opens a file from the app's AssetManager. With variant 0 it opens
 * the file as a ParcelFileDescriptor through openFd, and with any other variant as a plain
 * InputStream. The base class calls loadResource and later close, and close simply closes
 * whichever Closeable was returned.
 */
package app.loader.asset;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * getDataClass reports ParcelFileDescriptor for variant 0 and InputStream otherwise; the type
 * parameter is Closeable, which both are.
 */
public class AssetParcelFetcher extends AssetPathFetcher<Closeable> {
    public final int variant;

    public AssetParcelFetcher(AssetManager assetManager, String assetPath, int variant) {
        super(assetManager, assetPath);
        this.variant = variant;
    }

    @Override
    public Class getDataClass() {
        switch (this.variant) {
            case 0:
                return ParcelFileDescriptor.class;
            default:
                return InputStream.class;
        }
    }

    @Override
    protected Closeable loadResource(AssetManager assetManager, String path) throws IOException {
        switch (this.variant) {
            case 0:
                // openFd works only for assets stored uncompressed in the package; otherwise it
                // throws an IOException that goes back to the base class.
                return assetManager.openFd(path).getParcelFileDescriptor();
            default:
                return assetManager.open(path);
        }
    }

    @Override
    protected void close(Closeable data) throws IOException {
        data.close();
    }
}
