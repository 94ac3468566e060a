/*
 * Handles a voucher click by opening one of two screens, chosen from the shared
 * AppState.voucherDetail, with a bundle whose form and comicId are null.
 */
package app.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalnorio.comic.config.AppState;

import com.zalnorio.comic.mvvm.model.bean.VoucherDetail;
import com.zalnorio.comic.mvvm.view.activity.SpecialEventActivity;
import com.zalnorio.comic.mvvm.view.activity.Vip2Activity;

import com.shulin.tools.utils.Navigator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class VoucherClickListener implements View.OnClickListener {
    public final VoucherAdapter owner;

    public VoucherClickListener(VoucherAdapter owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        b.d.a.u.a.e(view);
        Context context = this.owner.context;
        Map<String, String> eventParams = new HashMap<>();
        // The current time is formatted with the device's default locale and time zone.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        eventParams.put("time", format);
        Bundle bundle = new Bundle();
        bundle.putString("form", null);
        bundle.putString("comicId", null);
        VoucherDetail voucherDetail = AppState.voucherDetail;
        // A type of 3 opens SpecialEventActivity; any other type, or a null voucher detail, opens
        // Vip2Activity.
        if (voucherDetail != null && voucherDetail.getType() == 3) {
            Navigator.start(SpecialEventActivity.class, bundle);
        }
        voucherDetail = AppState.voucherDetail;
        if (voucherDetail == null || voucherDetail.getType() != 3) {
            Navigator.start(Vip2Activity.class, bundle);
        }
    }
}
