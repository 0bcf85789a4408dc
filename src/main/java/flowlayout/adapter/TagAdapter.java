/*
 * Abstract adapter that holds a list of items and a set of selected positions. A subclass builds
 * each item's View in getView. notifyDataChanged calls whatever DataChangedListener is registered,
 * so setDataChangedListener has to be called before it.
 */
package flowlayout.adapter;

import android.view.View;

import com.renvenia.unit.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;

/**
 * 数据适配器,连接设置数据与View
 */
public abstract class TagAdapter<T> {
    public List<T> datas;
    public HashSet<Integer> selectedPositions = new HashSet<>();

    public DataChangedListener dataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public void setDataChangedListener(DataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    public HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void notifyDataChanged() {
        dataChangedListener.onDataChanged();
    }

    /**
     * 返回View的个数
     */
    public int getCount() {
        // A null list counts as zero items.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    abstract public View getView(FlowLayout parent, int position, T t);

    /**
     * The base version reports false for every position, and subclasses may override it.
     */
    public boolean setSelected(int position, T t) {
        return false;
    }

    public interface DataChangedListener {
        void onDataChanged();
    }
}
