/*
 * Shows kinship integral entries in a two-column grid; a tap on an entry with status "1" shows a
 * toast, and any other tap opens the binding screen for that entry's kid. Each time the fragment
 * becomes visible it asks the presenter for the summary, passing the host activity's emptyText.
 * showIntegralSummary then stores the list the click listener indexes and fills the adapter, or
 * shows the empty layout.
 */
package app.student.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.KinShipIntegralInfo;
import com.renvenia.student.activity.BindingKinShipActivity;

import app.ui.adapter.KinShipIntegralAdapter;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class KinShipListFragment extends KinShipBaseFragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public KinShipIntegralAdapter adapter;
    public RelativeLayout emptyLayout;

    public ArrayList<KinShipIntegralInfo> kinShipList;
    public KinShipIntegralAdapter.IntegralClickListener itemListener = new KinShipIntegralAdapter.IntegralClickListener() {
        @Override
        public void onItemClick(View view, int position) {//item点击事件
            // kinShipList and the adapter's data are set together, so the tapped position indexes
            // the list on screen; a null status makes equals throw NullPointerException.
            if (kinShipList.get(position).status.equals("1")) {//已被绑定，无法点击
                ToastUtils.showNonEmptyToast(activity,"当前身份已经绑定过了，换一个身份邀请叭。。。");
            } else {
                BindingKinShipActivity.start(activity, kinShipList.get(position).kid,kinShipActivity.emptyText);
            }
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated once and returned
        // again afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_kinship_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and adapter are set up before the base class's onViewCreated runs, so anything it
        // triggers finds them in place.
        initViews(view);
        initRecycler();
        super.onViewCreated(view, savedInstanceState);
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        emptyLayout = view.findViewById(R.id.rl_empty);
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // The summary is reloaded on every show rather than cached.
            presenter.loadSummary(kinShipActivity.emptyText);
        } else {
            // While hidden, the grid is replaced by the empty layout until the next result
            // arrives.
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showIntegralSummary(ArrayList<KinShipIntegralInfo> integralInfos) {
        emptyLayout.setVisibility(View.GONE);
        if(integralInfos!=null && integralInfos.size()>0){
            // kinShipList is replaced only by a non-empty result, so an empty result keeps the
            // previous list for clicks.
            kinShipList=integralInfos;
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(integralInfos);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void initRecycler() {
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new KinShipIntegralAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(itemListener);
    }

    @Override
    public void onClick(View view) {
        // Repeated taps and taps without network are stopped before the view id is read.
        if (!AppUtils.isNotDoubleClick())return;
        //如果网络不可用
        if (!AppUtils.isNetworkAvailable()){
            ToastUtils.showToast(activity, R.string.network_error);
            return;
        }
        view.getId();
    }

}
