/*
 * Base activity for the picker screens. It offers a short toast helper and a permission check, and
 * it copies the ImagePicker singleton's state into and out of the saved-instance Bundle, so picker
 * state survives activity recreation.
 */
package com.renvenia.imagepicker.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.renvenia.imagepicker.ImagePicker;

/**
 * 验证权限
 */

public class ImageBaseActivity extends AppCompatActivity {
    public void showToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only checks the current grant and never requests the permission; true means the permission
     * is granted right now.
     */
    public boolean checkPermission(String permission) {
        boolean result = false;
        result = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = Build.VERSION.SDK_INT;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after super so that picker state is restored alongside the views' state.
        ImagePicker.getInstance().restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes picker state into the same Bundle that onRestoreInstanceState later reads.
        ImagePicker.getInstance().saveInstanceState(outState);
    }
}
