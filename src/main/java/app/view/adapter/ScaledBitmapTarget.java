/*
 * Receives a loaded bitmap and sets the ImageView's height so that the bitmap keeps its aspect
 * ratio at the app's content width.
 */
package app.view.adapter;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnorio.comic.config.AppState;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ScaledBitmapTarget extends SimpleTarget<Bitmap> {
    public final ImageView imageView;

    public ScaledBitmapTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        // scale the height so the image fills the screen width
        layoutParams.height = (int) (AppState.contentWidth * 1.0f / bitmap.getWidth() * bitmap.getHeight());
        this.imageView.setImageBitmap(bitmap);
    }
}
