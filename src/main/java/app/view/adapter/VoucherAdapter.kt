/*
 * Binds each VoucherDetail to a row through BaseBindingAdapter. The row gets the title and a
 * formatted price, and taps go to a VoucherClickListener that receives this adapter.
 */
package app.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.ItemVoucherBinding
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail

/** Vouchers, each its title and price off; a tap uses it (VoucherClickListener). */
class VoucherAdapter(context: Context) : BaseBindingAdapter<ItemVoucherBinding, VoucherDetail>(context) {

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean) =
        ItemVoucherBinding.inflate(inflater, parent, attachToRoot)

    /**
     * Wraps an already inflated row view in its binding, as the base adapter requires.
     */
    override fun bindView(view: View) = ItemVoucherBinding.bind(view)

    override fun bindData(binding: ItemVoucherBinding, data: VoucherDetail, position: Int) {
        binding.tvTitle.text = data.title
        // The price is the format argument of the voucher_price string resource, so that resource
        // controls the unit and wording.
        binding.tvPrice.text = context.getString(R.string.voucher_price, data.price)
        // A new listener is attached on each bind and replaces the one from the row's previous
        // binding.
        binding.root.setOnClickListener(VoucherClickListener(this))
    }
}
