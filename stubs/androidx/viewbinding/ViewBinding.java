// Stand-in for AndroidX's androidx.viewbinding.ViewBinding (not served here): the one-method
// interface that the generated bindings in com.zalnorio.comic.databinding implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
