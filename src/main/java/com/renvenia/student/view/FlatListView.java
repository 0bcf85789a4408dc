/*
 * Shows the second-level comments of a KnowledgeCommentListInfo at full height inside a scrolling
 * parent. When the total comment count is above two, it shows at most two comments followed by a
 * "查看N条评论" summary row. setCommentInfo stores the info, its comment list and the parsed total. The
 * inner CommentAdapter reads these through the outer fields and through the static
 * getCommentCount. Row clicks go to a Context that implements Callback, which is held only while
 * the view is attached.
 */
package com.renvenia.student.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.student.R;

import comment.Callback;

import java.util.ArrayList;
import java.util.List;

public class FlatListView extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{


  public CommentAdapter adapter;
  public Callback       listener;
  public String commentId;
  public int commentCount;
  public KnowledgeCommentListInfo commentInfo;

  /**
   * setCommentInfo replaces this list and may set it to null. getCount then counts no comments,
   * but the summary row can still appear.
   */
  public List<KnowledgeCommentListInfo.Comment_Second> comments = new ArrayList<>();
  public FlatListView(Context context) {
    super(context);
    init();
  }

  public void init() {
    adapter = new CommentAdapter();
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
    if(comments!=null && position <comments.size() ){
      if(listener!=null){
        // The callback receives the tag "commentItemClick", the position, the comment, the comment
        // id and the whole info object.
        listener.onResult("commentItemClick",position,comments.get(position),commentId, commentInfo);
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
    // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE>>2 is the largest size
    // allowed. AT_MOST with it lets every row be measured, so the list takes its full height.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
  }

  public FlatListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public void setCommentInfo(KnowledgeCommentListInfo courseInfo){
    commentId=courseInfo.id;
    commentInfo = courseInfo;
    // The total comes from count.comment rather than the list size, so the summary can report more
    // comments than the list holds. count must be non-null here.
    comments = courseInfo.comment_second;
    // Parsed only when non-empty, and an empty value resets commentCount to 0. A
    // non-numeric string throws NumberFormatException.
    if (!TextUtils.isEmpty(courseInfo.count.comment)) {
      commentCount = Integer.parseInt(courseInfo.count.comment);
    } else {
      commentCount = 0;
    }
    requestLayout();
    adapter.notifyDataSetChanged();
  }

  public static int getCommentCount(FlatListView flatListView) {
    return flatListView.commentCount;
  }

  public FlatListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public class CommentAdapter extends BaseAdapter{
    @ColorInt
    public int highlightColor = Color.parseColor("#707070");
    @ColorInt
    public int normalColor    = Color.parseColor("#707070");

    /**
     * This is decided by the parsed total, not by the list. A total of 3 with an empty or null
     * list still gives a single row, which is the summary.
     */
    public boolean hasMoreComments() {
      return getCommentCount(FlatListView.this) > 2;
    }

    @Override
    public int getCount() {
      int count = 0;
      if(comments!=null) count = comments.size();
      // Example: a total of 5 gives 3 rows, two comments plus "查看5条评论". A total of 2 gives
      // comments.size() rows. Over 2, fewer than two comments give fewer rows before the summary.
      return hasMoreComments() ? Math.min(count, 2) + 1 : count;
    }

    @Override
    public KnowledgeCommentListInfo.Comment_Second getItem(int position) {
      return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      CommentItemHolder commentItemHolder;
      if(convertView==null){
        convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_comment,parent,false);
        convertView.setClickable(false);
        commentItemHolder=new CommentItemHolder();
        commentItemHolder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
        commentItemHolder.userNameView = (TextView) convertView.findViewById(R.id.comment_user_name);
        convertView.setTag(commentItemHolder);
      }else{
        commentItemHolder= (CommentItemHolder) convertView.getTag();
      }
      // Rows are recycled, so both branches set the username visibility and text color. Without
      // that, a view reused from the summary row would keep its username hidden.
      commentItemHolder.contentView.setFocusable(false);
      // Example: a total of 5 with 4 comments gives a getCount of 3. Position 2 is then the
      // summary row, and positions 0 and 1 show comments.
      if (hasMoreComments() && position == getCount() - 1) {
        commentItemHolder.contentView.setTextColor(highlightColor);
        commentItemHolder.contentView.setText("查看" + getCommentCount(FlatListView.this) + "条评论");
        commentItemHolder.userNameView.setVisibility(View.GONE);
      } else {
        commentItemHolder.userNameView.setVisibility(View.VISIBLE);
        // A comment without user_info shows "用户：" in place of a name.
        if (comments.get(position).user_info != null)
          commentItemHolder.userNameView.setText(comments.get(position).user_info.name);
        else commentItemHolder.userNameView.setText("用户：");
        commentItemHolder.contentView.setTextColor(normalColor);
        commentItemHolder.contentView.setText(comments.get(position).content);
      }
      return convertView;
    }

    public class CommentItemHolder {
       public TextView contentView,userNameView;
    }
  }
}
