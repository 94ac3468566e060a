/*
 * Binds the wallet's payment options. Each row shows a label when is_first is 1, an icon chosen by
 * position, the amount and the price. Clicks are forwarded through a PayItemClickListener to the
 * adapter's item listener.
 */
package app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorio.comic.databinding.ItemWalletBinding;

import com.zalnorio.comic.mvvm.model.bean.PayItem;

import com.shulin.tools.base.BaseBindingAdapter;

public final class WalletAdapter extends BaseBindingAdapter<ItemWalletBinding, PayItem> {
    public WalletAdapter(Context context) {
        super(context);
    }

    @Override // BaseBindingAdapter
    public ItemWalletBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The row is inflated unattached so bind gets the row itself; it is added to the parent
        // only when attachToRoot is true.
        View inflate = layoutInflater.inflate(2131427586, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return ItemWalletBinding.bind(inflate);
    }

    @Override // BaseBindingAdapter
    public ItemWalletBinding bindView(View view) {
        return ItemWalletBinding.bind(view);
    }

    @Override // BaseBindingAdapter
    public void bindData(ItemWalletBinding binding, PayItem payItem, int position) {
        // Only is_first equal to 1 shows tvFirst with the center info; otherwise tvFirst is hidden
        // so a recycled row drops the label.
        if (payItem.is_first() == 1) {
            binding.tvFirst.setText(payItem.getCenter_info());
            binding.tvFirst.setVisibility(View.VISIBLE);
        } else {
            binding.tvFirst.setVisibility(View.GONE);
        }
        // A null price shows 0. Any other text must parse as a base-10 int, or Integer.parseInt
        // throws NumberFormatException; for example, "060" shows 60.
        int price = 0;
        String priceText = payItem.getPrice();
        if (priceText != null) {
            price = Integer.parseInt(priceText);
        }
        // each of the first positions has its own icon
        if (this.items.size() >= position + 1) {
            switch (position) {
                case 0:
                    binding.ivIcon.setImageResource(2131493026);
                    break;
                case 1:
                    binding.ivIcon.setImageResource(2131493027);
                    break;
                case 2:
                    binding.ivIcon.setImageResource(2131493028);
                    break;
                case 3:
                    binding.ivIcon.setImageResource(2131493029);
                    break;
                case 4:
                    binding.ivIcon.setImageResource(2131493030);
                    break;
                case 5:
                    binding.ivIcon.setImageResource(2131493031);
                    break;
                default:
                    binding.ivIcon.setImageResource(2131493031);
                    break;
            }
        }
        // The amount is the title with an x in front; for example, a title of 100 reads x100.
        String count = new StringBuilder("x").append(payItem.getTitle()).toString();
        binding.tvCount.setText(count);
        binding.tvPrice.setText(String.valueOf(price));
        binding.cl.setOnClickListener(new PayItemClickListener(this, binding, payItem, position));
    }
}
