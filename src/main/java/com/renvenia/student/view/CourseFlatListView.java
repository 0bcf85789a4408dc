/*
 * Shows a course's videos as number-and-title rows in a ListView that measures itself to its full
 * height, for use inside a scrolling parent. setCourseInfo stores the course id and the video
 * list, then remeasures the view and refreshes the inner CourseAdapter, which reads the same
 * videos field. Row clicks go to the hosting Context when it implements Callback. That Context is
 * picked up on attach and dropped on detach, so clicks outside that window reach no one.
 */
package com.renvenia.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.model.entity.KnowledgeSubCourseListInfo;
import com.renvenia.student.R;

import comment.Callback;

import java.util.ArrayList;
import java.util.List;

public class CourseFlatListView extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{


  public CourseAdapter adapter;
  public Callback listener;
  public String courseId;

  /**
   * setCourseInfo replaces this list without copying it and may set it to null. getCount and
   * onItemClick treat null as having no rows.
   */
  public List<KnowledgeSubCourseListInfo.Videos> videos = new ArrayList<>();
  public CourseFlatListView(Context context) {
    super(context);
    init();
  }

  /**
   * Every constructor ends here. Blocking descendant focus, together with the non-clickable rows
   * made in getView, keeps row touches with the list so that onItemClick fires.
   */
  public void init() {
    adapter = new CourseAdapter();
    setAdapter(adapter);
    setOnItemClickListener(this);
    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if(getContext() instanceof Callback){
      listener = ((Callback) getContext());
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    listener=null;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if(videos!=null && position <videos.size() ){
      if(listener!=null){
        // The callback receives the tag "courseItemClick", the row position, that video and the
        // course id.
        listener.onResult("courseItemClick",position,videos.get(position),courseId);
      }
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    return true;
  }


  // 高度不受限，使列表在滚动容器中完整展开
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE>>2 is the largest size it can
    // hold. AT_MOST with that size lets ListView measure every row and take their total height.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
  }

  public CourseFlatListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public void setCourseInfo(KnowledgeSubCourseListInfo courseInfo){
    courseId=courseInfo.id;
    videos = courseInfo.videos;
    // requestLayout asks for a new measure pass, so the full height follows the new row count.
    requestLayout();
    adapter.notifyDataSetChanged();
  }

  public CourseFlatListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public class CourseAdapter extends BaseAdapter{

    @Override
    public int getCount() {
      if(videos!=null) return videos.size();
      return 0;
    }

    @Override
    public KnowledgeSubCourseListInfo.Videos getItem(int position) {
      return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      CourseItemHolder courseItemHolder;
      if(convertView==null){
        // Each row is inflated once, and its holder is kept as the view tag so recycled views skip
        // the findViewById lookups.
        convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail,parent,false);
        convertView.setClickable(false);
        courseItemHolder=new CourseItemHolder();
        courseItemHolder.numberView = (TextView) convertView.findViewById(R.id.course_number);
        courseItemHolder.titleView = (TextView) convertView.findViewById(R.id.course_title);
        TextView course_cacheText = (TextView) convertView.findViewById(R.id.course_cache_text);
        ImageView course_cacheStatus = (ImageView) convertView.findViewById(R.id.course_cache_status);
        convertView.setTag(courseItemHolder);
      }else{
        courseItemHolder= (CourseItemHolder) convertView.getTag();
      }
      // Only the number and title of the video at this position are bound to the row.
      courseItemHolder.numberView.setText(videos.get(position).number);
      courseItemHolder.titleView.setText(videos.get(position).title);
      return convertView;
    }

    public class CourseItemHolder {
       public TextView numberView,titleView;
    }
  }
}
