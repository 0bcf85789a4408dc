/*
 * Bottom popup for buying a course's knowledge items: the Builder collects items, title, package
 * price and course id, and the popup reads them back through Builder's static getters. bindViews
 * creates the views and adapter, then bindListeners wires selection handling, which keeps
 * selectedIds, totalPrice and isKnowledgeMode in step with the adapter's selection. The buy button
 * sends an order with those values; the network result comes back as a message to handler, which
 * opens the payment page or shows a toast. Showing the popup makes the activity window partly
 * transparent and dismissing it restores full opacity.
 */
package comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.KnowledgeBuyInfo;
import com.renvenia.student.activity.CoursePayActivity;
import com.mobile.auth.R;

import app.net.ResultCallback2;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.api.CourseApi2;
import app.ui.adapter.KnowledgeSelectAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeBuyPopup {

    public View listContainer, toggleView, dismissView;
    public TextView titleView;
    public CheckBox selectAllBox;
    public ImageView selectAllIcon;
    public KnowledgeSelectAdapter adapter;
    public PopupWindow popup;
    public Button buyButton;
    public ImageView guideIcon;

    public TextView priceText;
    public TextView countText;

    public Builder builder;
    /**
     * Amount sent with the order; set by the selection listener or updateTotal, and a zero value
     * blocks a course order.
     */
    public float totalPrice;
    /**
     * True when the whole package price applies; chooses the order type "knowledge" over "course".
     */
    public boolean isKnowledgeMode;
    /**
     * Ids of the selected items, rebuilt from the adapter's positions on each selection change and
     * passed to submitOrder.
     */
    public List<String> selectedIds = new ArrayList<>();
    /**
     * Set from the successful order result.
     */
    public String orderId;

    public KnowledgeBuyPopup(Builder builder) {
        this.builder = builder;
        View view = View.inflate(Builder.getActivity(builder), R.layout.layout_knowledge_select, null);

        popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(R.style.popup_anim_normal_bottom);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setFocusable(true);
        popup.setTouchable(true);

        // Whether a touch outside closes the popup follows the builder's showPrice flag.
        popup.setOutsideTouchable(Builder.getShowPrice(builder));

        // bindViews must run first: it creates the adapter and the select-all views that
        // bindListeners attaches to.
        bindViews(popup.getContentView());
        bindListeners();
    }

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // order created, open the payment page
                case 29217:
                    CoursePayActivity.launch(Builder.getActivity(builder), (String) msg.obj);
                    // Dismissing also runs the dismiss listener, which restores window opacity.
                    dismiss();
                    break;
                // order request failed
                case 29233:
                    ToastUtils.showNonEmptyToast(Builder.getActivity(builder), (String) msg.obj);
                    break;
                default:
                    break;

            }
        }
    };


    public final void bindListeners() {
        Callback mCallback = Builder.getCallback(builder);
        toggleView.setOnClickListener(v -> toggleDetails());
        dismissView.setOnClickListener(v -> dismiss());
        // Restores the window opacity that show lowered to 0.8.
        popup.setOnDismissListener(() -> setWindowAlpha(1.0f));


        //全选
        selectAllBox.setOnClickListener(v -> {
            // The box has already toggled when this runs, so isChecked gives the new state.
            if (selectAllBox.isChecked()) {
                adapter.selectAll();

                selectAllIcon.setImageResource(R.drawable.ic_selected_clip);
            } else {
                adapter.clearSelection();

                selectAllIcon.setImageResource(R.drawable.ic_un_select_s);
            }
        });

        //全选
        selectAllIcon.setOnClickListener(v -> {
            // The icon acts as a second select-all control; it flips the box by hand and keeps the
            // icon image in step.
            if (selectAllBox.isChecked()) {
                selectAllBox.setChecked(false);
                selectAllIcon.setImageResource(R.drawable.ic_un_select_s);
                adapter.clearSelection();
            } else {
                selectAllBox.setChecked(true);
                selectAllIcon.setImageResource(R.drawable.ic_selected_clip);
                adapter.selectAll();
            }
        });


        adapter.setSelectionListener((selection, count) -> {
            // Selection holds adapter positions into the builder's items; each maps to that item's
            // id, e.g. positions [0, 2] give the ids of the first and third items.
            selectedIds.clear();
            for (int i = 0; i < selection.size(); i++) {
                selectedIds.add(((KnowledgeBuyInfo) Builder.getItems(builder).get(selection.get(i))).id);
            }

            // With every item selected, an empty builder price sums the item prices while a set
            // price replaces the sum; e.g. prices "9.9" and "10" with no package price give 19.9.
            if (count == Builder.getItems(builder).size()) {// 全选
                float all = 0.0f;
                if (TextUtils.isEmpty(Builder.getPrice(builder))) {
                    // 普通模式
                    isKnowledgeMode = false;
                    for (KnowledgeBuyInfo info : (ArrayList<KnowledgeBuyInfo>) Builder.getItems(builder)) {
                        // Sum of every item's price, and each price must parse as a number.
                        // Summed with BigDecimal, as updateTotal does for partial selections.
                        all = new BigDecimal(String.valueOf(all)).add(new BigDecimal(info.price)).floatValue();
                    }
                } else {
                    // 知识包模式
                    isKnowledgeMode = true;
                    // The package price must parse as a float or this throws
                    // NumberFormatException.
                    all = Float.parseFloat(Builder.getPrice(builder));
                }
                priceText.setText(String.valueOf(all));
                totalPrice = all;
                selectAllBox.setChecked(true);
                selectAllIcon.setImageResource(R.drawable.ic_selected_clip);
            } else {
                // 没有选择
                if (count == 0) {
                    priceText.setText("0.0");
                    totalPrice = 0.0f;
                    isKnowledgeMode = false;
                    selectAllBox.setChecked(false);
                    selectAllIcon.setImageResource(R.drawable.ic_un_select_s);
                } else {
                    // Partial selections are priced by updateTotal, which also decides
                    // isKnowledgeMode.
                    updateTotal(selection);
                    selectAllBox.setChecked(false);
                    selectAllIcon.setImageResource(R.drawable.ic_un_select_s);
                }
            }
            // A layout without the count label skips only the count text; prices and checkboxes
            // are already updated.
            if (countText == null) {
                return;
            }
            countText.setText(String.format("共%s讲", String.valueOf(count)));

        });

        // Keeps the box in step with the adapter's own all-selected report; the icon image is not
        // changed here.
        adapter.setSelectionChangeListener(isAllSelected -> {
            selectAllBox.setChecked(isAllSelected);
        });

        // The popup opens with every item selected and the select-all controls shown as checked.
        selectAllBox.setChecked(true);
        selectAllIcon.setImageResource(R.drawable.ic_selected_clip);
        adapter.selectAll();
    }

    /**
     * Changes the opacity of the whole activity window; any failure, such as a missing window, is
     * printed and ignored.
     */
    public final void setWindowAlpha(float alpha) {
        try {
            WindowManager.LayoutParams lp = Builder.getActivity(builder).getWindow().getAttributes();
            lp.alpha = alpha;
            Builder.getActivity(builder).getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleDetails() {
        // The list and the toggle button show and hide together, so once the toggle hides itself
        // only the guide icon or the first-show timer can open the list again.
        if (listContainer.getVisibility() == View.VISIBLE) {
            listContainer.setVisibility(View.GONE);
            toggleView.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            toggleView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adds up the price of each selected item whose audition is "0", then applies two overrides in
     * order. Example: items A and B with audition "1", C with audition "0" priced 5, package price
     * 8: selecting A alone gives 0, and selecting C alone gives 5, then the package price 8, since
     * no audition "0" item is left unselected.
     */
    public final void updateTotal(ArrayList<Integer> selection) {
        BigDecimal logTotal = new BigDecimal("0.00");
        ArrayList<KnowledgeBuyInfo> trialItems = new ArrayList<>();
        ArrayList<KnowledgeBuyInfo> allItems = new ArrayList<>();
        trialItems.addAll(Builder.getTrialItems(builder));
        allItems.addAll(Builder.getFullItems(builder));
        for (int index : selection) {
            // Each selected item needs a non-null audition, and audition "0" items need a price
            // that parses as a decimal.
            if (((KnowledgeBuyInfo) Builder.getItems(builder).get(index)).audition.equals("0")) {
                BigDecimal per = new BigDecimal(((KnowledgeBuyInfo) Builder.getItems(builder).get(index)).price);
                logTotal = logTotal.add(per);
            }
            // List removal matches by equals and drops only the first match, so the copies end up
            // holding the unselected items.
            trialItems.remove(Builder.getItems(builder).get(index));
            allItems.remove(Builder.getItems(builder).get(index));
        }
        // every selected item has audition "1"
        if (allItems.size() + selection.size() == Builder.getFullItems(builder).size()) {
            logTotal = new BigDecimal("0.0");
        }
        isKnowledgeMode = false;
        if (!TextUtils.isEmpty(Builder.getPrice(builder))
                && trialItems.size() == 0 && selection.size() >= Builder.getTrialItems(builder).size()) {
            // every item with audition "0" is selected
            logTotal = new BigDecimal(Builder.getPrice(builder));
            isKnowledgeMode = true;
        }
        // BigDecimal keeps the sum exact until it is turned into a float for display and for
        // totalPrice.
        priceText.setText(String.valueOf(logTotal.floatValue()));
        totalPrice = logTotal.floatValue();
    }

    public void show(View view) {
        if (popup != null) {
            // Makes the activity window 80% opaque behind the popup; the dismiss listener set in
            // bindListeners undoes it.
            setWindowAlpha(0.8f);
            popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    public final void bindViews(View view) {
        listContainer = view.findViewById(R.id.ls_container);
        toggleView = view.findViewById(R.id.toggle_button);
        dismissView = view.findViewById(R.id.dismiss_button);
        titleView = (TextView) view.findViewById(R.id.title);
        selectAllBox = (CheckBox) view.findViewById(R.id.select_all);
        selectAllIcon = (ImageView) view.findViewById(R.id.iv_select_all);
        setTextIfPresent(titleView, Builder.getTitle(builder));
        setTextColorIfPresent(titleView, Builder.getMode(builder));

        // The list is looked up on the popup's content view, which is the same view passed in from
        // the constructor.
        RecyclerView listView = (RecyclerView) popup.getContentView().findViewById(R.id.list_view);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Builder.getActivity(builder).getApplication());
        listView.setLayoutManager(layoutManager);


        // The adapter shares the builder's items list, so selection positions from it index that
        // same list.
        adapter = new KnowledgeSelectAdapter(Builder.getActivity(builder), Builder.getItems(builder));
        listView.setAdapter(adapter);
        priceText = (TextView) view.findViewById(R.id.tv_total_price);
        countText = (TextView) view.findViewById(R.id.tv_total);
        countText.setText("共" + Builder.getItems(builder).size() + "讲");
        buyButton = (Button) view.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(v -> {
            // Package mode sends the package price even when it is zero; course mode needs a
            // nonzero total, so a selection of only audition "1" items, which prices at 0, shows a
            // toast instead.
            if (isKnowledgeMode) {
                // 知识包模式下
                submitOrder(Builder.getCourseId(builder), "knowledge", selectedIds, totalPrice + "");
            } else {
                if (totalPrice != 0.0f) {// 判断是否选择了付费知识点，即价格不为0的添加到订单
                    // The float is sent as text, e.g. 19.9f becomes "19.9".
                    submitOrder(Builder.getCourseId(builder), "course", selectedIds, totalPrice + "");
                } else {
                    ToastUtils.showNonEmptyToast(Builder.getActivity(builder), "选择付费课程后才可以购买哦");
                }
            }

        });

        guideIcon = (ImageView) view.findViewById(R.id.title_btn);
        guideIcon.setOnClickListener(v -> {
            // Tapping the guide icon stores the guide flag and opens or closes the detail list.
            AppUtils.setBooleanPref(Builder.getActivity(builder), "buy_guide_flag", true);
            toggleDetails();
        });

        // When the guide flag reads false, the detail list toggles 350 ms later and the flag is
        // stored as true.
        if (!AppUtils.getBoolean("buy_guide_flag", false)) {
            new Handler().postDelayed(() -> {
                AppUtils.setBooleanPref(Builder.getActivity(builder), "buy_guide_flag", true);
                toggleDetails();
            }, 350);
        }
    }

    /**
     * Results go through the handler so the launch and toast run on its thread. onFailure posts
     * a failure message that is shown as a toast.
     */
    public final void submitOrder(String courseId, String type, List<String> selectedIds, String totalPrice) {
        CourseApi2.addKnowledgeOrder(courseId, type, selectedIds, totalPrice, new ResultCallback2() {

            @Override
            public void onError(String msg) {
                // Error and failure both post the failure code; onError passes its msg while
                // onFailure uses a fixed message.
                Message message = new Message();
                message.what = 29233;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object model) {
                // The model must be a String order id; it is also the message object used to open
                // the payment page.
                orderId = (String) model;
                Message message = new Message();
                message.what = 29217;
                message.obj = model;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                Message message = new Message();
                message.what = 29233;
                message.obj = "下单失败，请检查网络后重试";
                handler.sendMessage(message);
            }
        });
    }

    public final void setTextIfPresent(TextView target, String text) {
        // Null text keeps the layout's own title.
        if (target != null && text != null) {
            target.setText(text);
        }
    }

    public final void setTextColorIfPresent(TextView target, int mode) {
        // mode is used as a color int; Color.TRANSPARENT is 0, so the default mode of 0 leaves the
        // layout's text color.
        if (target != null && mode != Color.TRANSPARENT) {
            target.setTextColor(mode);
        }
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public interface Callback {
    }

    /**
     * Holds popup settings; the popup keeps this Builder and reads its fields through the static
     * getters after build, so later changes to its lists show up in the popup.
     */
    public static class Builder {
        public String title;
        public Activity activity;
        public ArrayList<KnowledgeBuyInfo> items = new ArrayList<KnowledgeBuyInfo>();//所有知识点
        /**
         * Items whose audition is "0"; filled only by splitItems.
         */
        public ArrayList<KnowledgeBuyInfo> trialItems = new ArrayList<KnowledgeBuyInfo>();
        /**
         * Items whose audition is "1".
         */
        public ArrayList<KnowledgeBuyInfo> fullItems = new ArrayList<KnowledgeBuyInfo>();
        public Callback callback;
        public int mode;
        public boolean showPrice;
        /**
         * Package price as text; empty or null means items are priced one by one, and a set value
         * must parse as a number.
         */
        public String price;
        public String courseId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public static int getMode(Builder builder) {
            return builder.mode;
        }

        public static String getCourseId(Builder builder) {
            return builder.courseId;
        }

        public static boolean getShowPrice(Builder builder) {
            return builder.showPrice;
        }

        public static Callback getCallback(Builder builder) {
            return builder.callback;
        }

        public static ArrayList getTrialItems(Builder builder) {
            return builder.trialItems;
        }

        public static ArrayList getFullItems(Builder builder) {
            return builder.fullItems;
        }

        public static ArrayList getItems(Builder builder) {
            return builder.items;
        }

        public static String getPrice(Builder builder) {
            return builder.price;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        /**
         * Call before build, since the popup sizes its list from items at construction. Each call
         * appends to trialItems and fullItems without clearing them, so repeating it with the same
         * items lists each twice.
         */
        public Builder setItems(ArrayList<KnowledgeBuyInfo> items) {
            this.items = items;
            splitItems();
            return this;
        }

        // 根据正式课试听课拆分
        public final void splitItems() {
            // Items with a null, empty or other audition value go into neither list.
            for (KnowledgeBuyInfo info : items) {
                if (!TextUtils.isEmpty(info.audition) && info.audition.equals("0")) {
                    trialItems.add(info);
                }
                if (!TextUtils.isEmpty(info.audition) && info.audition.equals("1")) {
                    fullItems.add(info);
                }
            }
        }

        public Builder setCourseId(String courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNote(String note) {
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setHint(String hint) {
            return this;
        }

        /**
         * Builds the popup at once, inflating its views and selecting every item.
         */
        public KnowledgeBuyPopup build() {
            return new KnowledgeBuyPopup(this);
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }
    }
}
