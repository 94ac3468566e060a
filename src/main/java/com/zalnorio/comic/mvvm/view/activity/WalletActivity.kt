/*
 * Shows the top-up offers and runs a payment on tap. initView sets the click handler and requests
 * the offers from WalletViewModel, which answers through onPayItems.
 */
package com.zalnorio.comic.mvvm.view.activity

import app.view.adapter.WalletAdapter
import billing.Billing
import com.shulin.tools.base.BaseBindingAdapter
import com.shulin.tools.base.ViewModels
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.ItemWalletBinding
import com.zalnorio.comic.databinding.LayoutListBinding
import com.zalnorio.comic.mvvm.contract.WalletView
import com.zalnorio.comic.mvvm.model.bean.PayItem
import com.zalnorio.comic.mvvm.view.utils.TipUtils
import com.zalnorio.comic.mvvm.view.viewmodel.WalletViewModel

/** The wallet: the top-up offers from the server; tapping one pays for it. */
class WalletActivity : TitleBarActivity(R.string.title_wallet), WalletView {
    private val adapter by lazy { WalletAdapter(this) }

    override fun createContent() = LayoutListBinding.inflate(layoutInflater).also { it.rv.adapter = adapter }

    override fun initView() {
        // Billing gets the offer title with an x in front (a title of 100 becomes x100) and the
        // price. Its callback picks the done or failed text and formats msg into it.
        adapter.itemClickListener = BaseBindingAdapter.OnItemClickListener<ItemWalletBinding, PayItem> { _, _, item, _ ->
            Billing.pay(this, "x" + item.title, item.price) { paid, msg ->
                TipUtils.showMessage(this, getString(if (paid) R.string.pay_done else R.string.pay_failed, msg))
            }
        }
        ViewModels.get(this, WalletViewModel::class.java).getPayItems()
    }

    override fun onPayItems(bean: Bean<List<PayItem>>) {
        // On any code but 200 the list is left as it was.
        if (bean.code == 200) adapter.setList(bean.data) else TipUtils.showError(this, bean.msg)
    }

    override fun onError(e: Throwable) = TipUtils.showError(this, e.message)
}
