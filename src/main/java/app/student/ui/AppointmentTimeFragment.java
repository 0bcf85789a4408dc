/*
 * Shows the slots of one teacher for a date, loaded through CourseListPresenter, in a four-column
 * grid and records the student's picks in the host ApointmentByTimeActivity instead of in the
 * fragment. The first load runs from onViewCreated with the date from the arguments, and loadTimes
 * can be called again with another date. Results arrive in showNewAppointmentTimes, which replaces
 * items. A tap toggles the slot, adds or removes its key in touchList and the slot itself in
 * itemsList, sorts touchList, redraws the grid and calls onTimeSelectChanged on the host.
 */
package app.student.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.ApointmentNewTimeInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.ApointmentByTimeActivity;

import app.base.BaseMvpFragment;
import app.contract.AppointmentNewTimeView;
import app.presenter.CourseListPresenter;
import app.ui.adapter.TimeSlotAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows a four-column grid of slots. The selection lives in the host activity's touchList
 * and itemsList, so setActivity must be called before any slot is tapped.
 */
public class AppointmentTimeFragment extends BaseMvpFragment<CourseListPresenter> implements AppointmentNewTimeView, View.OnClickListener {


    private RecyclerView recyclerView;
    private TimeSlotAdapter adapter;
    private String teacherId;

    private String date;
    /**
     * Assigned only through setActivity; the tap path dereferences it directly.
     */
    ApointmentByTimeActivity activity2;
    /**
     * Scratch value holding the last key computed by updateSelection; nothing else reads it.
     */
    private int selectedKey =0;
    /**
     * Holds the same slot objects that were passed to the adapter, so positions from the adapter
     * map onto the objects whose isSelected is toggled.
     */
    private ArrayList<ApointmentNewTimeInfo> items = new ArrayList<ApointmentNewTimeInfo>();
    private TimeSlotAdapter.TimeSlotClickListener clickListener = new TimeSlotAdapter.TimeSlotClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ApointmentNewTimeInfo item = items.get(position);
            // Unavailable slots and slots marked hasSub cannot be selected.
            if (!item.state||item.hasSub) {
                return;
            }

            updateSelection(item);
            // Sorting after every change keeps touchList ascending; adding 14 to [3, 20] gives [3,
            // 14, 20].
            Collections.sort(activity2.touchList);
            adapter.setSlots(items);
            activity2.onTimeSelectChanged();
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    public void setActivity(ApointmentByTimeActivity activity2) {
        this.activity2 = activity2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();

        if (b != null && b.containsKey("tid")) {
            teacherId = b.getString("tid");
        }
        if (b != null && b.containsKey("date")) {
            date = b.getString("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apointment_new_type, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupRecyclerView();
        // The first load uses the date taken from the arguments in onCreate.
        loadTimes(date);
    }


    /**
     * Loads the time slots data.
     */
    public void loadTimes(String date) {

        // The date parameter is sent with the stored teacherId but is not saved, so the date field
        // keeps the value from the arguments.
        presenter.loadCourses(teacherId,date);
    }
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TimeSlotAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(clickListener);
    }



    public static AppointmentTimeFragment newInstance(String tid, String date) {
        AppointmentTimeFragment fragment = new AppointmentTimeFragment();
        Bundle args = new Bundle();
        args.putString("tid", tid);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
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
    public CourseListPresenter createPresenter() {
        return new CourseListPresenter(this);
    }

    @Override
    public void showNewAppointmentTimes(ArrayList<ApointmentNewTimeInfo> list) {
        hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
        // A null list leaves the previous slots and any selection in place.
        if (list==null){
            return;
        }

        items.clear();

        // Copies references rather than slots, so items and the adapter share the same objects and
        // isSelected changes show up on redraw.
        items.addAll(list);

        adapter.setSlots(list);
    }

    /**
     * Updates the selection/de-selection based on previous state.
     */
    private void updateSelection(ApointmentNewTimeInfo item) {
        // The same object is also held by the adapter and by the activity's itemsList, so the
        // toggle is visible to all three.
        item.isSelected = !item.isSelected;  // 选中状态取反


        // the key is offset by 12 for tid "2" and by 24 for tid "3"
        if (item.isSelected) {
            // teacherId must be non-null here; e.g. key 5 with tid "3" gives 29, and any tid other
            // than "2" or "3" keeps 5.
            if (teacherId.equals("2")) {
                selectedKey = item.key + 12;
            }else if(teacherId.equals("3")){
                selectedKey = item.key + 24;
            }else {
                selectedKey = item.key;
            }
            activity2.touchList.add(selectedKey);
            activity2.itemsList.add(item);
        } else {
            // The removal key is computed the same way as when adding, so it matches the value
            // stored in touchList.
            if (teacherId.equals("2")) {
                selectedKey = item.key + 12;
            }else if(teacherId.equals("3")){
                selectedKey = item.key + 24;
            }else {
                selectedKey = item.key;
            }
            // Boxing the key selects List.remove(Object), which removes by value; a plain int
            // would select remove(int) and remove by position.
            activity2.touchList.remove(new Integer(selectedKey));
            activity2.itemsList.remove(item);
        }
    }



    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }
}
