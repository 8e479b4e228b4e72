package com.mi.mobilead.fullscreen;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import com.android.gs.mi.ad.loader.StringTable;
import com.miui.zeus.mimo.sdk.activityProxy.FullScreenProxyActivity;

import java.lang.reflect.Field;

public class FullScreenCompatActivity extends FullScreenProxyActivity {
    @Override
    public ApplicationInfo getApplicationInfo() {
        ApplicationInfo applicationInfo = super.getApplicationInfo();
        applicationInfo.targetSdkVersion = Build.VERSION_CODES.LOLLIPOP;
        return applicationInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        try {
            Field field = Activity.class.getDeclaredField(StringTable.decode("", ""));
            field.setAccessible(true);
            field.set(this, true);
        } catch (Throwable e) {

        }
    }


    @Override
    protected void onPause() {
        try {
            Field field = Activity.class.getDeclaredField(StringTable.decode("", ""));
            field.setAccessible(true);
            field.set(this, true);
        } catch (Throwable e) {

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onWindowFocusChanged(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
