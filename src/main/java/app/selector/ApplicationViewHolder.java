package app.selector;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import core.IdResources;

/**
 * A view holder that caches references to views in each item of an {@link ApplicationsAdapter}.
 * <p>
 * This avoids repeated {@code findViewById()} calls during rendering.
 */
public final class ApplicationViewHolder {

    /** The root container of the item layout. */
    public final View view;

    /** The TextView showing the app's title. */
    public TextView titleView;

    /** A secondary TextView below the title. */
    public TextView descriptionView;

    /** The image view displaying the app's icon. */
    public SimpleDraweeView imageView;

    /** Delete icon of the item. */
    public ImageView deleteIcon;

    /** Favorite icon of the item. */
    public ImageView favoriteIcon;

    /**
     * Constructs a new view holder from the given view, binding all internal subviews.
     *
     * @param v The root view for the item layout.
     */
    public ApplicationViewHolder(View v) {
        // A holder is built once per inflated view and stored as its tag, so recycled views reuse
        // these references.
        this.view = v;
        // All five ids must exist in the item layout. getView dereferences each view without a
        // null check.
        this.titleView = v.findViewById(IdResources.shared_selector_fragment_list_item_title);
        this.descriptionView = v.findViewById(IdResources.shared_selector_fragment_list_item_description);
        this.imageView = v.findViewById(IdResources.shared_selector_fragment_list_item_image);
        this.deleteIcon = v.findViewById(IdResources.shared_selector_fragment_list_item_delete_icon);
        this.favoriteIcon = v.findViewById(IdResources.shared_selector_fragment_list_item_favorite_icon);
    }
}
