/*
 * Handles a dialog button press by replaying a tap at the coordinates stored on the ad view. The
 * tap goes to the view's respond-click view, or to the ad view itself when that is null. It may
 * then show a toast asking the user to tap again, and finally tells the ad view the confirm was
 * handled.
 */
package cn.zalretro.adsuyi.internal.ui;

import android.content.DialogInterface;

import b.d.a.u.a;

import cn.zalretro.adsuyi.internal.util.ClickUtil;
import cn.zalretro.adsuyi.util.ADSuyiToastUtil;

//弹窗按钮
public class DialogClickListener implements DialogInterface.OnClickListener {
    public final ClickableAdView clickableAdView;

    public DialogClickListener(ClickableAdView clickableAdView) {
        this.clickableAdView = clickableAdView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        a.d(dialog, which);
        //在记录的坐标处模拟一次点击
        ClickUtil.simulateClick(clickableAdView.clickX, clickableAdView.clickY, clickableAdView.clickX, clickableAdView.clickY, clickableAdView.getRespondClickView() == null ? clickableAdView : clickableAdView.getRespondClickView());
        // The tip appears only when the ad view asks for it, telling the user to tap again if a
        // download or install has not started.
        if (clickableAdView.showRetryTip) {
            ADSuyiToastUtil.show(clickableAdView.getContext(), "如果没有开始下载或安装，请再次点击!");
        }
        // This runs last, after the simulated tap has already been delivered.
        clickableAdView.onConfirmClick();
    }
}
