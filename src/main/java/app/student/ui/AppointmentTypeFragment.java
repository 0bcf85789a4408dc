/*
 * Loads one teacher's bookable time slots for a date through AppointmentTimePresenter and shows
 * them in a grid that mixes single cells with full-width rows. onCreate reads teacherId, date and
 * speId from the arguments, and onViewCreated binds views, builds the grid and sends the first
 * request. showAppointmentTime has the presenter fill items, then appends one type-3 entry before
 * redrawing. Taps follow the same selection rules as AppointmentNewFragment, but no count is
 * pushed to a host activity. onActionClick runs submitSelection, showTimeCommitResult stores the
 * commit info and shows the dialog, and showTimeLoading uses that info to reload and open the
 * success screen.
 */
package app.student.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentTimeInfo;
import com.renvenia.model.entity.TypeApointmentItemInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.ApointmentSuccessActivity;

import app.base.BaseMvpFragment;
import app.contract.AppointmentTimeView;
import app.presenter.AppointmentTimePresenter;
import app.ui.adapter.AppointmentTypeAdapter;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class AppointmentTypeFragment extends BaseMvpFragment<AppointmentTimePresenter> implements AppointmentTimeView, View.OnClickListener {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AppointmentTypeAdapter adapter;
    private String teacherId;

    private String date;
    LinearLayout emptyLayout;
    /**
     * Set only by showTimeCommitResult and read by showTimeLoading, so a commit result must arrive
     * first.
     */
    ApointmentCommitInfo commitInfo;
    /**
     * An empty value means multi-select in the tap listener and a non-empty value means
     * single-select; the "" default keeps multi-select when the argument is absent.
     */
    private String speId = "";
    /**
     * Shared by the adapter, the tap listener and the submit code; the presenter refills this same
     * list on every load.
     */
    private ArrayList<TypeApointmentItemInfo> items=new ArrayList<>();
    private ArrayList<Integer> selectedIds=new ArrayList<>();
    private AppointmentTypeAdapter.TypeClickListener listener=new AppointmentTypeAdapter.TypeClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Entries whose state is false ignore taps.
            if (!items.get(position).state) {
                return;
            }
            // 点击选中某一个条目
            if (TextUtils.isEmpty(speId)) {
                // Multi-select: toggle the tapped entry and rebuild selectedIds from scratch,
                // counting only selected entries without hasSub; e.g. indexes 0 and 2 selected,
                // with 2 marked hasSub, gives [0].
                items.get(position).isSelected = !items.get(position).isSelected;
                selectedIds.clear();
                for (TypeApointmentItemInfo item : items) {
                    if (item.isSelected && !item.hasSub){
                        selectedIds.add(item.index);
                    }
                }
            } else {
                // Single-select: re-tapping the selected entry changes nothing, while tapping
                // another entry clears all selections and selects only that one.
                if (!items.get(position).isSelected) {
                    for (TypeApointmentItemInfo item : items) {
                        item.isSelected = false;
                    }
                    items.get(position).isSelected = true;
                    selectedIds.clear();
                    selectedIds.add(items.get(position).index);
                }
            }
            adapter.setTypes(items);
        }

        @Override
        public void onActionClick(View view, int position) {
            // Repeated taps and an offline device are rejected before any request is made.
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.error_network_not_available);
                return;
            }
            // 点击预约按钮
            submitSelection();

        }
    };
    private void requestTimes() {
        presenter.loadTimes(teacherId,date);
    }
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // items of type 2 take one cell, every other type takes a full row
                return recyclerView.getAdapter().getItemViewType(position) != 2 ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        adapter = new AppointmentTypeAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(listener);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();

        // A missing key leaves teacherId or date null and speId empty.
        if (b != null && b.containsKey("tid")) {
            teacherId = b.getString("tid");
        }
        if (b != null && b.containsKey("date")) {
            date = b.getString("date");
        }
        if (b != null && b.containsKey("extra_speId")) {
            speId = b.getString("extra_speId");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apointment_new, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupRecyclerView();
        // The spinner is cleared again in showAppointmentTime.
        refreshLayout.setRefreshing(true);
        requestTimes();
    }

    public static AppointmentTypeFragment newInstance(String tid,String date,String speId) {
        AppointmentTypeFragment fragment = new AppointmentTypeFragment();
        Bundle args = new Bundle();
        args.putString("tid", tid);
        args.putString("date", date);
        args.putString("extra_speId", speId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showDefaultLoading() {
        activity.showDefaultProgressDialog();

    }

    @Override
    public void showTimeLoading() {
        requestTimes();
        // Reloads the slots, then opens the success screen using subTimes and teacherName from the
        // stored commitInfo.
        ApointmentSuccessActivity.start(activity,date, commitInfo.subTimes,commitInfo.teacherName,teacherId);
    }

    @Override
    public void hideTimeLoading() {
        // Applies the same double-tap and network guards as onActionClick, then submits the
        // comma-joined selected titles with speId, or reloads when nothing is selected.
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.error_network_not_available);
            return;
        }
        String selectTimes="";
        for (TypeApointmentItemInfo item : items) {
            if (item.isSelected)
                selectTimes+=item.title+",";
        }
        if (TextUtils.isEmpty(selectTimes)) {
            requestTimes();
        }else {
            presenter.submitAppointment(teacherId, date,selectTimes.substring(0,selectTimes.length()-1),speId);
        }
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void hideLoading() {
        activity.dismissProgressDialog();

    }

    @Override
    public void showAppointmentTime(ApointmentTimeInfo datas) {
        // Null data, or a fill that leaves items empty, shows the empty layout instead of the
        // grid, and the adapter is left untouched.
        hideLoading();
        refreshLayout.setRefreshing(false);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (datas==null){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // items is passed to the presenter to be filled in place, and its size is checked
        // afterwards.
        presenter.flattenTimeSlots(datas, items);

        if (items.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // The extra type-3 entry is added only after the empty check, so a response with no slots
        // never shows a grid holding just this entry.
        TypeApointmentItemInfo tagInfo=new TypeApointmentItemInfo();
        tagInfo.setItemType(3);
        items.add(tagInfo);
        adapter.setTypes(items);
    }

    @Override
    public void showTimeError(String error) {
        ToastUtils.showNonEmptyToast(activity, error);
        // Reloading after the error brings the grid back in line with the server.
        requestTimes();

    }

    @Override
    public void showTimeCommitResult(ApointmentCommitInfo info) {
        this.commitInfo=info;
        // Stores the info for showTimeLoading before the presenter shows the confirmation dialog.
        presenter.showCommitDialog(activity,info);
    }

    @Override
    public AppointmentTimePresenter createPresenter() {
        return new AppointmentTimePresenter(this);
    }
    private void submitSelection() {
        // Joins the titles of selected entries with commas and strips the last one: "08:00,09:00,"
        // becomes "08:00,09:00"; with nothing selected, only a toast asking for a slot is shown.
        String selectTimes="";
        for (TypeApointmentItemInfo item : items) {
            if (item.isSelected)
                selectTimes+=item.title+",";
        }
        if (TextUtils.isEmpty(selectTimes)) {
            ToastUtils.showNonEmptyToast(activity, "还未选择时间段，请选择预约时间段");
        }else {
            presenter.loadCommitInfo(teacherId, date,selectTimes.substring(0,selectTimes.length()-1));

        }
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Pull-to-refresh repeats the same request as the first load.
        refreshLayout.setOnRefreshListener(() -> requestTimes());
    }
}
