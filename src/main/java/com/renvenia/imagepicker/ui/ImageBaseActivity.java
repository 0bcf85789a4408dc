package com.renvenia.imagepicker.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import b.a.k.d_2;
import b.g.f.b_2;

import app.image.ImageLoaderManager;

/**
 * 验证权限
 */

public class ImageBaseActivity extends d_2 {
    public void showToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    public boolean checkPermission(String permission) {
        boolean result = false;
        result = b_2.a(this, permission) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = Build.VERSION.SDK_INT;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ImageLoaderManager.getInstance().restoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ImageLoaderManager.getInstance().saveInstanceState(outState);
    }
}
