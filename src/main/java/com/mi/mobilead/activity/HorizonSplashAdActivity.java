package com.mi.mobilead.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.gs.mi.GsAd;
import com.android.gs.mi.ad.loader.StringTable;
import com.mi.mobilead.R;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class HorizonSplashAdActivity extends Activity {
    private static final String TAG = StringTable.decode("", "");
    private final String splashId = GsAd.sSplashID;

    private IAdWorker adWorker;
    private ViewGroup adContainer;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (adContainer.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashad);
        adContainer = findViewById(R.id.splash_ad_container);
        try {
            adWorker = AdWorkerFactory.getAdWorker(this, adContainer, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    StringTable.decode("", "");
                    StringTable.decode("", "");
                }

                @Override
                public void onAdClick() {
                    StringTable.decode("", "");
                    StringTable.decode("", "");
                }

                @Override
                public void onAdDismissed() {
                    StringTable.decode("", "");
                    StringTable.decode("", "");
                    finish();
                }

                @Override
                public void onAdFailed(String reason) {
                    StringTable.decode("", "");
                    new StringBuilder().append(StringTable.decode("", "")).append(reason);
                    finish();

                }

                @Override
                public void onAdLoaded(int code) {

                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_SPLASH);
            adWorker.loadAndShow(splashId);
        } catch (Exception e) {
            e.printStackTrace();
            adContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            adWorker.recycle();
        } catch (Exception e) {

        }

    }
}
