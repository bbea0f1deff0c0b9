package app.ui.listener;

import android.view.View;

import com.luck.picture.lib.adapter.PictureAlbumDirectoryAdapter;
import com.luck.picture.lib.adapter.PictureWeChatPreviewGalleryAdapter;
import com.luck.picture.lib.entity.LocalMediaFolder;

/**
 * One listener for two adapters; kind selects which adapter's static handler receives owner, item,
 * position and the clicked view.
 */
public final class AdapterClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;
    public final int position;

    public AdapterClickListener(PictureAlbumDirectoryAdapter pictureAlbumDirectoryAdapter, LocalMediaFolder localMediaFolder, int i) {
        this.kind = 0;
        this.owner = pictureAlbumDirectoryAdapter;
        this.item = localMediaFolder;
        this.position = i;
    }

    public AdapterClickListener(PictureWeChatPreviewGalleryAdapter pictureWeChatPreviewGalleryAdapter, PictureWeChatPreviewGalleryAdapter.ViewHolder viewHolder, int position) {
        this.kind = 1;
        this.owner = pictureWeChatPreviewGalleryAdapter;
        this.item = viewHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The casts rely on the constructors, which always pair kind with matching owner and item
        // types.
        switch (this.kind) {
            case 0:
                PictureAlbumDirectoryAdapter.c((PictureAlbumDirectoryAdapter) this.owner, (LocalMediaFolder) this.item, this.position, view);
                return;
            default:
                PictureWeChatPreviewGalleryAdapter.c((PictureWeChatPreviewGalleryAdapter) this.owner, (PictureWeChatPreviewGalleryAdapter.ViewHolder) this.item, this.position, view);
                return;
        }
    }
}
