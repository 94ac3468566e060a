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

    public PayItemClickListener(WalletAdapter walletAdapter, ItemWalletBinding itemWalletBinding, PayItem payItem2, int i) {
        this.adapter = walletAdapter;
        this.binding = itemWalletBinding;
        this.payItem = payItem2;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        b.d.a.u.a.e(view);
        BaseBindingAdapter.OnItemClickListener<ItemWalletBinding, PayItem> listener = this.adapter.itemClickListener;
        if (listener != null) {
            listener.onItemClick(view, this.binding, this.payItem, this.position);
        }
    }
}
