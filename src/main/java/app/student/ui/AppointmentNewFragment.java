/*
 * Loads one teacher's bookable time slots for a single date through AppointmentTimePresenter and
 * shows them in a four-column grid where the student picks slots. newInstance packs teacherId,
 * date and speId into arguments, onCreate reads them back, and onViewCreated binds views, builds
 * the grid and sends the first request, whose answer arrives in showAppointmentTime. Each tap
 * changes isSelected on the shared items list, rebuilds selectedIds and pushes the new count to
 * the host ApointmentNewActivity. submitSelection asks the presenter for commit info,
 * showTimeCommitResult stores it, and showTimeLoading later uses it to reload the slots and open
 * the success screen.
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
import com.renvenia.student.activity.ApointmentNewActivity;
import com.renvenia.student.activity.ApointmentSuccessActivity;

import app.base.BaseMvpFragment;
import app.contract.AppointmentTimeView;
import app.presenter.AppointmentTimePresenter;
import app.ui.adapter.TypeAppointmentAdapter;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class AppointmentNewFragment extends BaseMvpFragment<AppointmentTimePresenter> implements AppointmentTimeView, View.OnClickListener {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TypeAppointmentAdapter adapter;
    private String teacherId;
    private String date;
    LinearLayout emptyLayout;
    /**
     * Host activity cast in onCreate; the tap listener checks it for null before pushing the
     * selected count to it.
     */
    ApointmentNewActivity activity3;
    /**
     * Set only by showTimeCommitResult and read by showTimeLoading, so a commit result must arrive
     * before showTimeLoading runs.
     */
    ApointmentCommitInfo commitInfo;
    /**
     * An empty value selects multi-select mode in the tap listener and a non-empty value selects
     * single-select mode; the "" default keeps multi-select when the argument is absent.
     */
    private String speId = "";
    /**
     * One list object shared by the adapter, the tap listener and the submit code; fillItems
     * refills it in place rather than replacing it.
     */
    private ArrayList<TypeApointmentItemInfo> items=new ArrayList<>();
    /**
     * Holds the index of each counted selected slot; its size is the count shown by the host
     * activity.
     */
    private ArrayList<Integer> selectedIds=new ArrayList<>();

    private TypeAppointmentAdapter.OnItemClickListener listener=new TypeAppointmentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            // Slots whose state is false ignore taps entirely.
            if (!items.get(position).state) {
                return;
            }
            // 点击选中某一个条目
            if (TextUtils.isEmpty(speId)) {
                // Multi-select: toggle the tapped slot, then rebuild selectedIds from every item,
                // so selected hasSub slots stay highlighted but are not counted; e.g. indexes 0, 1
                // and 2 selected with 1 marked hasSub gives selectedIds [0, 2] and a count of 2.
                items.get(position).isSelected = !items.get(position).isSelected;
                selectedIds.clear();
                for (TypeApointmentItemInfo item : items) {
                    if (item.isSelected && !item.hasSub){
                        selectedIds.add(item.index);
                    }
                }
            } else {
                // Single-select: tapping the slot that is already selected does nothing, so it
                // cannot be cleared; tapping any other slot clears every selection and leaves only
                // that one.
                if (!items.get(position).isSelected) {
                    for (TypeApointmentItemInfo item : items) {
                        item.isSelected = false;
                    }
                    items.get(position).isSelected = true;
                    selectedIds.clear();
                    selectedIds.add(items.get(position).index);
                }
            }
            // The whole list is handed back to redraw the highlights before the new count goes to
            // the host.
            adapter.setItems(items);
            if (activity3!=null)activity3.setTotalHours(getSelectedCount());
        }

    };

    /**
     * 得到选择的时间段个数
     */
    public int getSelectedCount() {
        return selectedIds.size();
    }
    /**
     * 提交预约
     */
    public void submitSelection() {
        // Joins the titles of all selected slots, hasSub ones included, with commas, then strips
        // the trailing comma: "09:00,10:00," becomes "09:00,10:00"; an empty string means nothing
        // is selected and only a toast asking for a slot is shown.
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
    private void requestTimes() {
        // The answer comes back through showAppointmentTime on success or showTimeError on
        // failure.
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

                // Every position spans one column, so all slots fill the four columns evenly.
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TypeAppointmentAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(listener);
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

        // Each argument is read only when its key is present; a missing key leaves teacherId or
        // date null and speId empty.
        if (b != null && b.containsKey("tid")) {
            teacherId = b.getString("tid");
        }
        if (b != null && b.containsKey("date")) {
            date = b.getString("date");
        }
        if (b != null && b.containsKey("extra_speId")) {
            speId = b.getString("extra_speId");
        }
        // The cast requires the host to be ApointmentNewActivity; any other host throws
        // ClassCastException here.
        activity3=(ApointmentNewActivity)getActivity();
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
        // The refresh spinner is shown before the first request and cleared in
        // showAppointmentTime.
        refreshLayout.setRefreshing(true);
        requestTimes();
    }

    public static AppointmentNewFragment newInstance(String tid,String date,String speId) {
        AppointmentNewFragment fragment = new AppointmentNewFragment();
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
        // Reloads the grid, then opens the success screen with the date plus subTimes and
        // teacherName from the stored commitInfo.
        ApointmentSuccessActivity.start(activity,date, commitInfo.subTimes,commitInfo.teacherName,teacherId);
    }

    @Override
    public void hideTimeLoading() {
        // Repeated taps and an offline device stop here; otherwise the selection is joined exactly
        // as in submitSelection and submitted with speId, or the slots are reloaded when nothing
        // is selected.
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
    public AppointmentTimePresenter createPresenter() {
        return new AppointmentTimePresenter(this);
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Pull-to-refresh sends the same request as the first load.
        refreshLayout.setOnRefreshListener(() -> requestTimes());
    }

    @Override
    public void showTimeError(String error) {
        ToastUtils.showNonEmptyToast(activity, error);
        // After showing the error, the slots are reloaded so the grid matches the server again.
        requestTimes();

    }

    @Override
    public void hideLoading() {
        activity.dismissProgressDialog();

    }

    @Override
    public void showAppointmentTime(ApointmentTimeInfo datas) {
        // A null response or one that yields zero slots shows the empty layout in place of the
        // grid, and the adapter is not updated in either case.
        hideLoading();
        refreshLayout.setRefreshing(false);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (datas==null){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        fillItems(datas, items);

        if (items.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        adapter.setItems(items);
    }
    private void fillItems(ApointmentTimeInfo appoint,
                           ArrayList<TypeApointmentItemInfo> items) {
        // Clearing both lists drops any earlier selection, so every reload starts with nothing
        // picked.
        items.clear();
        selectedIds.clear();

        // The index runs across all periods, so it is the slot's position in the flat list:
        // periods of 3 and 2 times give indexes 0 to 4, and periods with null times are skipped
        // without using an index.
        int index=0;

        for (ApointmentTimeInfo.ApointmentTime period : appoint.time) {
            if (null == period.times)
                continue;

            for (ApointmentTimeInfo.ApointmentTime.ApointmentTimes item : period.times) {
                TypeApointmentItemInfo pick = new TypeApointmentItemInfo();
                pick.title = item.clock;
                pick.setItemType(2);
                pick.hasSub = item.hasSub;
                pick.state = item.state;
                pick.uid = item.uid;
                pick.index=index;

                items.add(pick);

                index++;
            }
        }
    }

    @Override
    public void showTimeCommitResult(ApointmentCommitInfo info) {
        this.commitInfo=info;
        // Stores the info for showTimeLoading before the presenter shows the confirmation dialog.
        presenter.showCommitDialog(activity,info);
    }

}
