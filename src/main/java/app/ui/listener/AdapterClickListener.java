package app.ui.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.adapter.PictureAlbumDirectoryAdapter;
import com.luck.picture.lib.adapter.PictureWeChatPreviewGalleryAdapter;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.lang.reflect.Method;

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

    public AdapterClickListener(PictureWeChatPreviewGalleryAdapter pictureWeChatPreviewGalleryAdapter, RecyclerView.ViewHolder viewHolder, int position) {
        this.kind = 1;
        this.owner = pictureWeChatPreviewGalleryAdapter;
        this.item = viewHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The constructors always pair kind with matching owner and item types. Each adapter keeps its
        // item click in a private lambda method (its view holder type is package-private too), so the
        // method is reached by its compiled name.
        try {
            Class<?> adapterType = this.kind == 0 ? PictureAlbumDirectoryAdapter.class : PictureWeChatPreviewGalleryAdapter.class;
            Class<?> itemType = this.kind == 0 ? LocalMediaFolder.class
                    : Class.forName(PictureWeChatPreviewGalleryAdapter.class.getName() + "$ViewHolder");
            Method handler = adapterType.getDeclaredMethod("lambda$onBindViewHolder$0", itemType, int.class, View.class);
            handler.setAccessible(true);
            handler.invoke(this.owner, this.item, this.position, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
