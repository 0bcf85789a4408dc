/*
 * Shows a single-column wheel picker over a list of strings as a full-screen dialog and reports
 * the chosen item to the caller. The list and start index come in through the constructor or
 * setters, or from the saved bundle when the fragment is re-created. onCreateDialog inflates the
 * layout, and initView binds the wheel to an adapter over the same list. A change listener records
 * each new index in curSlidePos, and that index is what gets saved. Confirm dismisses the dialog,
 * then passes the wheel's current text and index to whichever listeners are set.
 */
package com.components.wheel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;

import com.renvenia.unit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint rule against non-default constructors in fragments, because this fragment
 * is built from a start position and a data list. The empty constructor is for the fragment
 * manager's re-creation, which restores the items and position saved in onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
public class SingleWheel extends DialogFragment {
    private SingleWheelAdapterWithList adapterWithList;
    private SingleWheelView wheelViewPro;
    /**
     * Index the wheel is set to when it is built; it is only read once, in initProWheelView.
     */
    private int curPos = 0;
    /**
     * Last index the wheel reported through its change listener; it starts equal to curPos, so
     * saving state before any scroll keeps the given start position.
     */
    private int curSlidePos = 0;
    private boolean isFirst=true;
    private GetStringListener selectListener;
    private GetPositionListener positionListener;
    /**
     * The fragment keeps its own list and copies elements into it; the adapter is then given this
     * same list object rather than a copy.
     */
    private List<String> mDatas = new ArrayList<>();

    /**
     * Used when the system re-creates the fragment; onCreateDialog then refills the list and
     * position from the saved bundle.
     */
    public SingleWheel() {
    }

    public SingleWheel(int curPos, List<String> mDatas) {
        this.mDatas.addAll(mDatas);
        this.curPos = curPos;
        curSlidePos = this.curPos;
    }

    /**
     * Replaces the contents in place, so an adapter already built over this list sees the new
     * items too.
     */
    public void setDatas(List<String> mDatas) {
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
    }

    /**
     * Also resets curSlidePos so the position saved on rotation matches the new start until the
     * user scrolls.
     */
    public void setCurPos(int pos) {
        curPos = pos;
        curSlidePos = this.curPos;
    }

    public void setClickListener(GetStringListener listener) {
        selectListener = listener;
    }

    public void setPositionListener(GetPositionListener listener) {
        positionListener = listener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // State is restored only when the bundle holds the list; "curPos" there is the last slid
        // index, so the wheel reopens where the user left it.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("mDatas") != null) {
            this.mDatas.clear();
            this.mDatas.addAll(savedInstanceState.getStringArrayList("mDatas"));
            curPos = savedInstanceState.getInt("curPos");
            curSlidePos = curPos;
        }
        Dialog mDialog = new Dialog(getActivity(), R.style.address_select_dialog);
        View mView = getActivity().getLayoutInflater().inflate(R.layout.wheel_dialog_address_select, null);
        initView(mView);
        mDialog.setContentView(mView);
        return mDialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // putStringArrayList needs an ArrayList, so the items are copied into one.
        outState.putStringArrayList("mDatas", new ArrayList<>(mDatas));
        outState.putInt("curPos", curSlidePos);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so there is no window to
        // resize.
        if (getDialog() == null) {
            return;
        }
        // The window is made to fill the screen so the root view covers it; taps that land on the
        // root, outside the picker controls, reach its click listener and dismiss.
        WindowManager.LayoutParams mParams = getDialog().getWindow().getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(mParams);
    }

    public interface GetStringListener {
        void getNameSelect(String name);
    }

    public interface GetPositionListener {
        void getPositionSelect(int position);
    }

    private void initView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        wheelViewPro = ((SingleWheelView) view.findViewById(R.id.wheel_province));
        wheelViewPro.addChangingListener(new OnSingleWheelChangedListener() {

            @Override
            public void onChanged(SingleWheelView wheel, int oldValue, int newValue) {
                curSlidePos = newValue;
            }
        });
        initProWheelView();

        view.findViewById(R.id.confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result is read from the wheel itself rather than curSlidePos; the
                        // name listener runs before the position listener when both are set.
                        dismiss();
                        if (selectListener != null) {
                            selectListener.getNameSelect(wheelViewPro.getCurrentItemValue());
                        }
                        if (positionListener != null) {
                            positionListener.getPositionSelect(wheelViewPro.getCurrentItem());
                        }
                    }
                });
        view.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    private void initProWheelView() {
        // The adapter wraps mDatas directly, so later setDatas calls change the items it returns.
        adapterWithList =
                new SingleWheelAdapterWithList<>(mDatas);
        wheelViewPro.setAdapter(adapterWithList);
        wheelViewPro.setCurrentItem(curPos);
        wheelViewPro.setCyclic(false);
        wheelViewPro.setInterpolator(new AnticipateOvershootInterpolator());
    }
}
