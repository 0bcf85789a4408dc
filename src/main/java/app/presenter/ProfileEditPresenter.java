/*
 * Edits the current user's degree and gender through two dialogs and sends the edited profile to
 * the server. Both dialogs change the userInfo object captured at construction and then call
 * submitProfile, which resends every profile field plus the device location when one is known. The
 * degree dialog needs iconResIds and itemLayouts filled by initDegreeIcons and setupDegreeItems
 * before updateDegreeHighlight reads them. Both save paths end in handleMessage, which on 4385
 * hides loading and calls onSmsTimerFinish on the view.
 */
package app.presenter;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.SmsTimerView;
import app.location.LocationHelper;
import app.net.ResultCallback2;
import app.ui.dialog.ActionDialog;
import app.ui.widget.GradeConstants;
import app.util.AppUtils;

import com.renvenia.common.location.LocationInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.unit.BaseAppApplication;

import java.util.HashMap;

/**
 * Presenter for the profile edit screen: builds the degree and gender dialogs and submits changes.
 * Success posts 4385; errors post -101, which this class's switch leaves to super.handleMessage.
 */
public class ProfileEditPresenter extends Presenter<SmsTimerView> {
    public TextView maleLabel;
    public TextView femaleLabel;
    public FrameLayout maleOption;
    public FrameLayout femaleOption;
    public ImageView maleCheck;
    public ImageView femaleCheck;
    public ImageView closeButton;
    /**
     * Read once in the constructor. The dialogs change degree and gender on this same object, so
     * edits accumulate across submissions for the life of the presenter.
     */
    public UserInfo userInfo;
    /**
     * Set to null once dismissDegreeDialog closes it, so the close button and an item tap can both
     * ask for a dismiss.
     */
    public ActionDialog degreeDialog;
    public ActionDialog genderDialog;
    // view ids of the degree items, by position
    public SparseArray<Integer> iconResIds = new SparseArray<>();
    /**
     * Filled by setupDegreeItems with the item layouts under keys 0 to 8. updateDegreeHighlight
     * walks it by those keys, so it must be filled before any highlight is drawn.
     */
    public SparseArray<LinearLayout> itemLayouts = new SparseArray<>();

    public ProfileEditPresenter(SmsTimerView view) {
        userInfo = AccountHelper.getInstance().getCurrentUser();
        setView(view);
    }

    /**
     * Sends the given UserInfo, not the userInfo field, through updateIcon. It uses the same 4385
     * success code as submitProfile, so the view cannot tell the two saves apart. The profile-page
     * flag is set before the request, whatever the request's outcome.
     */
    public void saveUserInfo(UserInfo userInfo) {
        BaseAppApplication.should_load_profile_page = true;
        AccountHelper.getInstance().updateIcon(userInfo, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendMessage(4385, 0);
            }

            @Override
            public void onError(String error) {
                sendMessage(-101, error);
            }

            @Override
            public void onFailure() {
                sendMessage(-101, "保存失败");
            }
        });
    }

    public void showDegreeDialog(Context context) {
        degreeDialog = new ActionDialog(context);
        degreeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        degreeDialog.setContentLayout(2131427499);
        // Items must be set up before the highlight below, since updateDegreeHighlight only walks
        // itemLayouts.
        initDegreeIcons(degreeDialog, context);
        // The stored degree is 1-based and the item index 0-based: degree "3" highlights index 2,
        // and degree "0" gives -1, which matches no item, so none is highlighted. The degree must
        // parse as an int, and it is read again through AccountHelper rather than from the
        // userInfo field.
        updateDegreeHighlight(Integer.parseInt(AccountHelper.getInstance().getCurrentUser().degree) - 1);
        View closeView = degreeDialog.findViewById(2131231027);
        closeView.setOnClickListener(v -> dismissDegreeDialog());
    }

    public final void initDegreeIcons(ActionDialog dialog, Context context) {
        // Keys run from 0 to 8 without gaps, which setupDegreeItems needs because it fetches by
        // index up to size(). Calling this again overwrites the same keys, so both maps stay at
        // nine entries.
        iconResIds.put(0, 2131231418);
        iconResIds.put(1, 2131231438);
        iconResIds.put(2, 2131231434);
        iconResIds.put(3, 2131231399);
        iconResIds.put(4, 2131231398);
        iconResIds.put(5, 2131231427);
        iconResIds.put(6, 2131231426);
        iconResIds.put(7, 2131231395);
        iconResIds.put(8, 2131231417);
        setupDegreeItems(dialog, context);
    }

    public final void setupDegreeItems(ActionDialog dialog, Context context) {
        for (int index = 0; index < iconResIds.size(); index++) {
            LinearLayout item = (LinearLayout) dialog.findViewById(iconResIds.get(index));
            // The loop variable changes each pass and cannot be captured, so each lambda gets its
            // own copy of the position.
            int itemIndex = index;
            // A tap closes the dialog, marks the tapped item and saves its position; position 4
            // saves degree "5".
            item.setOnClickListener(v -> {
                dismissDegreeDialog();
                updateDegreeHighlight(itemIndex);
                saveDegree(itemIndex);
            });
            // Each item's first child must be a TextView. Its label comes from gradeNames at the
            // same position, so that array needs at least as many entries as there are items.
            TextView textView = (TextView) item.getChildAt(0);
            textView.setText(GradeConstants.gradeNames[index]);
            itemLayouts.put(index, item);
        }
    }

    public final void saveDegree(int index) {
        // Converts back to the 1-based string that showDegreeDialog parses: index 0 becomes "1".
        userInfo.degree = (index + 1) + "";
        submitProfile(userInfo);
    }

    /**
     * The item at selectedIndex gets its own text color and background. Every other item gets a
     * fresh copy of its layout params and a second background, so an out-of-range index leaves all
     * items in the unselected style.
     */
    public final void updateDegreeHighlight(int selectedIndex) {
        for (int i = 0; i < itemLayouts.size(); i++) {
            LinearLayout item = itemLayouts.get(i);
            TextView textView = (TextView) item.getChildAt(0);
            ImageView iconView = (ImageView) item.getChildAt(1);
            if (i == selectedIndex) {
                textView.setTextColor(AppUtils.getContext().getResources().getColor(2131034317));
                textView.setBackground(AppUtils.getContext().getResources().getDrawable(2131165475));
            } else {
                textView.setLayoutParams(new LinearLayout.LayoutParams(textView.getLayoutParams()));
                textView.setBackground(AppUtils.getContext().getResources().getDrawable(2131165490));
            }
        }
    }

    /**
     * The null and isShowing checks make repeated calls harmless; the field is cleared only when
     * the dialog was actually showing.
     */
    public final void dismissDegreeDialog() {
        if (degreeDialog != null && degreeDialog.isShowing()) {
            degreeDialog.dismiss();
            degreeDialog = null;
        }
    }

    public final LocationInfo getLocation() {
        return LocationHelper.getInstance().getLocationInfo();
    }

    /**
     * Sends the whole profile, so fields that did not change are resent with their current values.
     * The profile-page flag is set before the request and stays set whatever the outcome. With no
     * known location, the country, province and city keys are left out rather than sent empty.
     */
    public void submitProfile(UserInfo userInfo) {
        LocationInfo location = getLocation();
        BaseAppApplication.should_load_profile_page = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("birth", userInfo.birth);
        params.put("degree", userInfo.degree);
        params.put("name", userInfo.name);
        params.put("gender", userInfo.gender);
        if (location != null) {
            params.put("country", location.country);
            params.put("province", location.province);
            params.put("city", location.city);
        }
        AccountHelper.getInstance().updateProfile(params, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendMessage(4385, 0);
            }

            @Override
            public void onError(String error) {
                sendMessage(-101, error);
            }

            @Override
            public void onFailure() {
                sendMessage(-101, "保存失败");
            }
        });
    }

    public void showGenderDialog(Context context) {
        genderDialog = new ActionDialog(context);
        genderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        genderDialog.setContentLayout(2131427501);
        // These fields are reassigned on every call, so they refer to the most recently built
        // gender dialog.
        maleCheck = (ImageView) genderDialog.findViewById(2131231472);
        femaleCheck = (ImageView) genderDialog.findViewById(2131231470);

        maleOption = (FrameLayout) genderDialog.findViewById(2131231257);
        femaleOption = (FrameLayout) genderDialog.findViewById(2131230939);
        closeButton = (ImageView) genderDialog.findViewById(2131231468);
        closeButton.setOnClickListener(v -> genderDialog.cancel());
        maleLabel = (TextView) genderDialog.findViewById(2131231702);
        femaleLabel = (TextView) genderDialog.findViewById(2131231649);
        LinearLayout maleContainer = (LinearLayout) genderDialog.findViewById(2131231256);
        // Male is stored as "1" and female as "2". The dialog is cancelled right after the request
        // starts, without waiting for its result.
        maleOption.setOnClickListener(v -> {
            userInfo.gender = "1";
            submitProfile(userInfo);
            genderDialog.cancel();
        });
        LinearLayout femaleContainer = (LinearLayout) genderDialog.findViewById(2131230938);
        femaleOption.setOnClickListener(v -> {
            userInfo.gender = "2";
            submitProfile(userInfo);
            genderDialog.cancel();
        });
        // The initial marks follow the stored gender: "0" marks neither option, "1" marks male,
        // and any other value, "2" included, marks female. gender must be non-null here.
        if (userInfo.gender.equalsIgnoreCase("0")) {
            maleLabel.setTextColor(context.getResources().getColor(2131034305));
            femaleLabel.setTextColor(context.getResources().getColor(2131034305));
            maleCheck.setVisibility(View.GONE);
            femaleCheck.setVisibility(View.GONE);
        } else if (userInfo.gender.equalsIgnoreCase("1")) {
            maleLabel.setTextColor(context.getResources().getColor(2131034304));
            femaleLabel.setTextColor(context.getResources().getColor(2131034305));
            maleCheck.setVisibility(View.VISIBLE);
            femaleCheck.setVisibility(View.GONE);
        } else {
            maleLabel.setTextColor(context.getResources().getColor(2131034305));
            femaleLabel.setTextColor(context.getResources().getColor(2131034304));
            maleCheck.setVisibility(View.GONE);
            femaleCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (view == null) {
            return;
        }
        // Only 4385 gets a case; -101 from either save is seen by the base class alone.
        switch (msg.what) {
            case 4385:
                view.hideLoading();
                view.onSmsTimerFinish();
                break;
        }
    }
}
