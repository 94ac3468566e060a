package app.view.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnorio.comic.config.AppState;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ScaledBitmapTarget extends SimpleTarget {
    public final ImageView imageView;

    public ScaledBitmapTarget(ImageView imageView2) {
        this.imageView = imageView2;
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onResourceReady(Object obj, Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        int height = bitmap.getHeight();
        AppState appState = AppState.INSTANCE;
        // scale the height so the image fills the screen width
        layoutParams.height = (int) (((((float) AppState.contentWidth) * 1.0f) / ((float) bitmap.getWidth())) * ((float) height));
        this.imageView.setImageBitmap(bitmap);
    }
}
