/*
 * Glide listener for a V2 poster. On a failed load it hides the image and shows the title text in
 * its place; a successful load changes nothing.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** A V2 poster that fails to load gives way to its title. */
public final class PosterLoadListener implements RequestListener<Drawable> {
    public final ImageView image;
    public final TextView title;

    public PosterLoadListener(ImageView image, TextView title) {
        this.image = image;
        this.title = title;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        image.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        // Returning false lets Glide go on with its normal failure handling on the target.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the image on the target as usual.
        return false;
    }
}
