/*
 * Binds each row from a MyFragmentItem, setting the icon, title, subtitle and an optional dot,
 * then hands the row container cl to the base adapter's bindItemClick.
 */
package app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;

import com.zalnorio.comic.databinding.ItemMyFragmentBinding;

import com.bytedance.sdk.openadsdk.R;
import com.zalnorio.comic.mvvm.model.bean.MyFragmentItem;

import com.shulin.tools.base.BaseBindingAdapter;

public final class MyFragmentAdapter extends BaseBindingAdapter<ItemMyFragmentBinding, MyFragmentItem> {
    public MyFragmentAdapter(Context context) {
        super(context);
    }

    @Override // BaseBindingAdapter
    public ItemMyFragmentBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The row is inflated unattached so bind receives the row view; it is added to the parent
        // only when attachToRoot is true.
        View inflate = layoutInflater.inflate(2131427563, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return ItemMyFragmentBinding.bind(inflate);
    }

    @Override // BaseBindingAdapter
    public ItemMyFragmentBinding bindView(View view) {
        return ItemMyFragmentBinding.bind(view);
    }

    @Override // BaseBindingAdapter
    public void bindData(ItemMyFragmentBinding binding, MyFragmentItem data, int position) {
        binding.ivIcon.setImageResource(data.getIcon());
        binding.tvName.setText(data.getTitle());
        binding.tvSubTitle.setText(data.getSubTitle());
        Integer subBg = data.getSubBg();
        // Background and dot visibility are applied only when they are non-null; a null value
        // leaves the view's current setting as it is.
        if (subBg != null) {
            binding.tvSubTitle.setBackgroundResource(subBg);
        }
        // the subtitle colour depends on its text
        String subTitle = data.getSubTitle();
        // The subtitle is compared with two fixed strings, each mapped to its own colour; any
        // other text, null included, gets a third colour.
        if (subTitle != null && subTitle.equals("\u6682\u65e0\u65b0\u7248\u672c")) {
            binding.tvSubTitle.setTextColor(ContextCompat.getColor(context, 2131034194));
        } else if (subTitle != null && subTitle.equals("\u65b0\u7248\u672c\u63d0\u9192")) {
            binding.tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            binding.tvSubTitle.setTextColor(ContextCompat.getColor(context, 2131034247));
        }
        Integer dotVisibility = data.getDotVisibility();
        if (dotVisibility != null) {
            binding.vDot.setVisibility(dotVisibility);
        }
        bindItemClick(binding.cl, binding, data, position);
    }
}
