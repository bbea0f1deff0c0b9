/*
 * Glide local-URI fetcher that opens a content URI read-only through the ContentResolver. It
 * returns either the AssetFileDescriptor itself (variant 0) or the ParcelFileDescriptor inside it
 * (any other variant). The variant is fixed at construction and drives getDataClass, loadResource
 * and close, so all three agree on the data type for a given instance. Checked exceptions from
 * opening or closing reach the caller unwrapped through rethrow.
 */
package app.loader.asset;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.LocalUriFetcher;

import java.io.FileNotFoundException;

public class AssetFileDescriptorFetcher extends LocalUriFetcher {
    /**
     * Selects the data type: 0 means AssetFileDescriptor, every other value means
     * ParcelFileDescriptor.
     */
    public final int variant;

    public AssetFileDescriptorFetcher(ContentResolver contentResolver, Uri uri, int variant) {
        super(contentResolver, uri);
        this.variant = variant;
    }

    @Override
    public Class getDataClass() {
        switch (this.variant) {
            case 0:
                return AssetFileDescriptor.class;
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override
    public void close(Object data) {
        try {
            switch (this.variant) {
                case 0:
                    // The cast relies on this same instance's loadResource having produced the
                    // object, which for variant 0 is an AssetFileDescriptor.
                    AssetFileDescriptor descriptor = (AssetFileDescriptor) data;
                    descriptor.close();
                    return;
                default:
                    ((ParcelFileDescriptor) data).close();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public Object loadResource(Uri uri, ContentResolver contentResolver) {
        try {
            switch (this.variant) {
                case 0:
                    // openAssetFileDescriptor can return null; that case becomes the
                    // FileNotFoundException below instead of a null result.
                    AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
                    if (assetFileDescriptor != null) {
                        return assetFileDescriptor;
                    }
                    throw new FileNotFoundException("FileDescriptor is null for: " + uri);
                default:
                    AssetFileDescriptor assetFileDescriptor2 = contentResolver.openAssetFileDescriptor(uri, "r");
                    if (assetFileDescriptor2 != null) {
                        // Only the inner descriptor is returned, so close later receives and
                        // closes the ParcelFileDescriptor, not the wrapper.
                        return assetFileDescriptor2.getParcelFileDescriptor();
                    }
                    throw new FileNotFoundException("FileDescriptor is null for: " + uri);
            }
        } catch (Throwable throwable) {
            // The throw keyword only satisfies the compiler; rethrow itself throws the original
            // throwable, so a FileNotFoundException reaches Glide as is.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the original checked exception
        // propagates without wrapping.
        throw (T) thrown;
    }
}
