/*
 * Shows a seven-slot sign-in dialog: each slot's label is a duration in seconds turned into whole
 * minutes, and its background marks the slot as signed or not. The full showDialog sets the
 * content layout, sizes the window to the screen, binds the slot views, fills them from the list
 * and the signed-day count, then shows the dialog. The one-argument showDialog instead docks a
 * simpler layout to the bottom and binds only the confirm button and title. showFinishDialog
 * reports earned minutes as a toast rather than in the dialog.
 */
package com.renvenia.student.compoment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.student.R;

import java.util.ArrayList;

/**
 * The view fields are public so callers can attach listeners after showDialog has bound them; they
 * stay null until then.
 */
public class SignDialog extends Dialog {
    private Context context;
    public TextView sureBtn, titleText;
    public View closeBtnLayout;
    public TextView firstImg, secondImg, thirdImg, forthImg, fifthImg, sixImg, sevenImg;
    public TextView firstText, secondText, thirdText, forthText, fifthText, sixText, sevenText;
    public ImageView imageView;
    public TextView contentTextD, titleVer;
    private int which = 0;
    private Window window = null;
    private float rateW = (float) 6 / 7;

    /**
     * The context is kept because changeSignText loads drawables through it and showFinishDialog
     * needs it for the toast.
     */
    public SignDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The theme is passed to Dialog, which applies it to the dialog window.
     */
    public SignDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    /**
     * timeList should hold exactly seven numeric strings in seconds; signDaysNumber picks how many
     * slots are drawn as signed.
     */
    public void showDialog(int layoutId, int type, int dialogType, ArrayList<String> timeList, String signDaysNumber) {
        // The layout must be set before findViewById in initViews, because the dialog looks views
        // up inside its content view.
        setContentView(layoutId);
        Window window = this.getWindow();
        window.addFlags(1);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Sized from the screen, truncated by the int casts below; on a 1080x1920 screen this
        // gives 864 wide and 1344 high.
        double height = context.getResources().getDisplayMetrics().heightPixels * 0.7;
        double width = context.getResources().getDisplayMetrics().widthPixels * 0.8;
        wl.height = (int) height;
        wl.width = (int) width;
        // The changed attributes only take effect once they are written back to the window.
        window.setAttributes(wl);
        // Views are bound before changeSignText, which dereferences all seven slot views.
        initViews();
        changeSignText(timeList, signDaysNumber);
        this.show();
    }

    /**
     * Every id is cast to TextView, so the layout must use TextViews (or subclasses) for these
     * ids; an id missing from the layout leaves its field null.
     */
    private void initViews() {
        sureBtn = (TextView) findViewById(R.id.new_sure_btn);
        titleText = (TextView) findViewById(R.id.dialog_title);
        closeBtnLayout = findViewById(R.id.close_dialog_layout);
        firstText = (TextView) findViewById(R.id.sign_first_tv);
        secondText = (TextView) findViewById(R.id.sign_second_tv);
        thirdText = (TextView) findViewById(R.id.sign_third_tv);
        forthText = (TextView) findViewById(R.id.sign_forth_tv);
        fifthText = (TextView) findViewById(R.id.sign_fifth_tv);
        sixText = (TextView) findViewById(R.id.sign_sixth_tv);
        sevenText = (TextView) findViewById(R.id.sign_seventh_tv);
        firstImg = (TextView) findViewById(R.id.sign_first_img);
        secondImg = (TextView) findViewById(R.id.sign_second_img);
        thirdImg = (TextView) findViewById(R.id.sign_third_img);
        forthImg = (TextView) findViewById(R.id.sign_forth_img);
        fifthImg = (TextView) findViewById(R.id.sign_fifth_img);
        sixImg = (TextView) findViewById(R.id.sign_sixth_img);
        sevenImg = (TextView) findViewById(R.id.sign_seventh_img);
    }

    /**
     * Unlike the full variant, this one sets the gravity before the content and leaves the window
     * size alone, so the layout's own height applies, across the bottom edge.
     */
    public void showDialog(int layoutId) {
        Window window = this.getWindow();
        window.addFlags(1);
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        this.setContentView(layoutId);
        // Only these two views are bound here, so the slot fields keep whatever an earlier full
        // showDialog bound, or null.
        sureBtn = (TextView) findViewById(R.id.new_sure_btn);
        titleText = (TextView) findViewById(R.id.dialog_title);
        this.show();
    }

    /**
     * 改变签到的文字信息
     * @param signInfoLists 签到时长7个数据列表
     */
    private void changeSignText(ArrayList<String> signInfoLists, String signDaysNumber) {
        // Any list not of size seven returns at once, so neither labels nor backgrounds change;
        // the isEmpty check is already covered by the size check.
        if (signInfoLists.isEmpty() || signInfoLists.size() != 7) {
            return;
        } else {
            // Integer division truncates: "150" seconds becomes "2分钟", and "59" becomes "0分钟". A
            // non-numeric entry throws NumberFormatException.
            firstImg.setText(Integer.parseInt(signInfoLists.get(0)) / 60 + "分钟");
            secondImg.setText(Integer.parseInt(signInfoLists.get(1)) / 60 + "分钟");
            thirdImg.setText(Integer.parseInt(signInfoLists.get(2)) / 60 + "分钟");
            forthImg.setText(Integer.parseInt(signInfoLists.get(3)) / 60 + "分钟");
            fifthImg.setText(Integer.parseInt(signInfoLists.get(4)) / 60 + "分钟");
            sixImg.setText(Integer.parseInt(signInfoLists.get(5)) / 60 + "分钟");
            sevenImg.setText(Integer.parseInt(signInfoLists.get(6)) / 60 + "分钟");
        }

        // A count of n marks the first n+1 slots as signed, so "0" marks one and "6" marks all
        // seven. A null count is routed here too, since "0".equals(null) is false; any other
        // string leaves the layout's backgrounds untouched.
        if ("0".equals(signDaysNumber) || signDaysNumber == null) {
            firstImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed1));
            // Only signed slots get white text; unsigned slots keep the layout's text color.
            firstImg.setTextColor(Color.WHITE);
            secondImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign2));
            thirdImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign3));
            forthImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign4));
            fifthImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign5));
            sixImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign6));
            sevenImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign7));
        } else if ("1".equals(signDaysNumber)) {
            firstImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed1));
            firstImg.setTextColor(Color.WHITE);
            secondImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed2));
            secondImg.setTextColor(Color.WHITE);
            thirdImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign3));
            forthImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign4));
            fifthImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign5));
            sixImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign6));
            sevenImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign7));
        } else if ("2".equals(signDaysNumber)) {
            firstImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed1));
            secondImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed2));
            firstImg.setTextColor(Color.WHITE);
            secondImg.setTextColor(Color.WHITE);
            thirdImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed3));
            thirdImg.setTextColor(Color.WHITE);
            forthImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign4));
            fifthImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign5));
            sixImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign6));
            sevenImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign7));
        } else if ("3".equals(signDaysNumber)) {
            firstImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed1));
            secondImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed2));
            thirdImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed3));
            firstImg.setTextColor(Color.WHITE);
            secondImg.setTextColor(Color.WHITE);
            thirdImg.setTextColor(Color.WHITE);
            forthImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed4));
            forthImg.setTextColor(Color.WHITE);
            fifthImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign5));
            sixImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign6));
            sevenImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign7));
        } else if ("4".equals(signDaysNumber)) {
            firstImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed1));
            secondImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed2));
            thirdImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed3));
            forthImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed4));
            firstImg.setTextColor(Color.WHITE);
            secondImg.setTextColor(Color.WHITE);
            thirdImg.setTextColor(Color.WHITE);
            forthImg.setTextColor(Color.WHITE);
            fifthImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed5));
            fifthImg.setTextColor(Color.WHITE);
            sixImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign6));
            sevenImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign7));
        } else if ("5".equals(signDaysNumber)) {
            firstImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed1));
            secondImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed2));
            thirdImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed3));
            forthImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed4));
            fifthImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed5));
            sixImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed6));
            sixImg.setTextColor(Color.WHITE);
            sevenImg.setBackground(context.getResources().getDrawable(R.mipmap.no_sign7));
            firstImg.setTextColor(Color.WHITE);
            secondImg.setTextColor(Color.WHITE);
            thirdImg.setTextColor(Color.WHITE);
            forthImg.setTextColor(Color.WHITE);
            fifthImg.setTextColor(Color.WHITE);
        } else if ("6".equals(signDaysNumber)) {
            firstImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed1));
            secondImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed2));
            thirdImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed3));
            forthImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed4));
            fifthImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed5));
            sixImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed6));
            sevenImg.setBackground(context.getResources().getDrawable(R.mipmap.already_signed7));
            firstImg.setTextColor(Color.WHITE);
            secondImg.setTextColor(Color.WHITE);
            thirdImg.setTextColor(Color.WHITE);
            forthImg.setTextColor(Color.WHITE);
            fifthImg.setTextColor(Color.WHITE);
            sixImg.setTextColor(Color.WHITE);
            sevenImg.setTextColor(Color.WHITE);
        }
    }

    /**
     * 签到结束的提示
     * @param timeToDisplay 显示的时间(s)
     */
    public void showFinishDialog(String timeToDisplay) {
        // The value is in seconds and truncates to whole minutes, so "90" shows 1; a non-numeric
        // string throws NumberFormatException.
        int minute = Integer.parseInt(timeToDisplay) / 60;
        Toast.makeText(context, "已获得" + minute + "分钟答疑时长", Toast.LENGTH_SHORT).show();
    }
}
