/*
 * Forwards a wallet row click to the WalletAdapter's item listener, passing the binding, item and
 * position captured when the row was bound.
 */
package app.view.adapter;

import android.view.View;

import com.zalnorio.comic.databinding.ItemWalletBinding;

import com.zalnorio.comic.mvvm.model.bean.PayItem;

import com.shulin.tools.base.BaseBindingAdapter;

public final class PayItemClickListener implements View.OnClickListener {
    public final WalletAdapter adapter;
    public final ItemWalletBinding binding;
    public final PayItem payItem;
    public final int position;

    public PayItemClickListener(WalletAdapter adapter, ItemWalletBinding binding, PayItem payItem, int position) {
        this.adapter = adapter;
        this.binding = binding;
        this.payItem = payItem;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        b.d.a.u.a.e(view);
        // The listener is read when the click happens, so one set after binding is still used;
        // with no listener set, the click does nothing.
        BaseBindingAdapter.OnItemClickListener<ItemWalletBinding, PayItem> listener = this.adapter.itemClickListener;
        if (listener != null) {
            listener.onItemClick(view, this.binding, this.payItem, this.position);
        }
    }
}
