package app.loader.asset;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.InputStream;

/**
 * getDataClass reports ParcelFileDescriptor for variant 0 and InputStream otherwise; the type
 * parameter stays ParcelFileDescriptor either way.
 */
public class AssetParcelFetcher extends AssetPathFetcher<ParcelFileDescriptor> {
    public final int variant;

    public AssetParcelFetcher(AssetManager assetManager, String str, int i) {
        super(assetManager, str);
        this.variant = i;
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
}
