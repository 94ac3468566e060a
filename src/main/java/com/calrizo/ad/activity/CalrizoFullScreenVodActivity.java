/*
 * After the parent's onCreate, wires the close view to handleCloseClick.
 */
package com.calrizo.ad.activity;

import android.os.Bundle;
import android.view.View;

import com.calrizo.R;
import com.calrizo.core.listener.SingleClickListener;

/** The portrait reward / full-screen video page; its close button goes through handleCloseClick. */
public class CalrizoFullScreenVodActivity extends CalrizoRewardVodActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout in place by then lacks this id, findViewById returns null and this call
        // throws.
        findViewById(R.id.calrizo_library_tv_close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleCloseClick();
            }
        });
    }
}
