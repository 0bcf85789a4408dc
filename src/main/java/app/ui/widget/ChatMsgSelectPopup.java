/*
 * Shows chat messages in a focusable PopupWindow placed over an anchor view and reports the
 * message the user taps. show stores the list and listener, inflates the layout, then hands the
 * RecyclerView to setupRecycler, which attaches a ChatSelectAdapter with this object as its click
 * listener. A tap arrives in onItemClick, which closes the popup and reads the tapped position
 * from the same msgList given to show. show must therefore run before any click, and the adapter's
 * positions must match that list.
 */
package app.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.LogUtils;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.recycler.ChatSelectAdapter;

import support.recycler.animator.ChatItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.ChatMsgInfo;

import java.util.ArrayList;

/**
 * 聊天界面
 * <p>
 * 弹出消息选择listpopup
 */
public class ChatMsgSelectPopup implements ChatSelectAdapter.OnSelectItemClickListener {
    public PopupWindow popupWindow;
    public ArrayList<ChatMsgInfo> msgList;
    public MsgSelectListener listener;


    /**
     * Each call builds a new PopupWindow and overwrites popupWindow, msgList and listener; a popup
     * left from an earlier call is not dismissed here.
     */
    public PopupWindow show(Activity activity, final View anchorView, ArrayList<ChatMsgInfo> list, MsgSelectListener listener) {

        this.listener = listener;
        msgList = list;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutRes.popupview_content_chat,
                null);
        popupWindow = new PopupWindow();
        // 主页面布局layout
        popupWindow.setContentView(layout);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 获取焦点
        popupWindow.setFocusable(true);
        // 取出动画
        popupWindow.setAnimationStyle(StyleRes.popupwindow_anim_chat);
        popupWindow.setOutsideTouchable(true);// 表示用来处理Popup在Outside范围内的touch事件
        popupWindow.setBackgroundDrawable(new ColorDrawable());        //透明背景

        // The layout must hold a RecyclerView under this id, or the cast or setupRecycler fails.
        setupRecycler(activity, (RecyclerView) popupWindow.getContentView().findViewById(ResourceIds.recycle_select_msg), list);

        // The screen position and sizes are only logged; placement uses the anchor's own size as
        // offsets from the bottom-start corner, so a 300×100 anchor gives x=280, y=55.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        LogUtils.error("坐标0：" + location[0]);
        LogUtils.error("坐标1：" + location[1]);
        LogUtils.error("宽度：" + anchorView.getWidth());
        LogUtils.error("高度：" + anchorView.getHeight());
        LogUtils.error("宽度2：" + anchorView.getMeasuredWidth());
        LogUtils.error("高度2：" + anchorView.getMeasuredHeight());

        // 显示在父View的左下角
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.START, anchorView.getWidth() - 20, anchorView.getHeight() - 45);

        // Popupwindow消失的监听事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        return popupWindow;
    }


    /**
     * Fixed size lets RecyclerView skip a full relayout when only item contents change.
     */
    public final void setupRecycler(Activity activity, RecyclerView recycleSelectMsg, ArrayList<ChatMsgInfo> list) {
        recycleSelectMsg.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recycleSelectMsg.setLayoutManager(linearLayoutManager);

        recycleSelectMsg.setItemAnimator(new ChatItemAnimator());

        // The cast holds only because the ChatItemAnimator set just above is an
        // SimpleItemAnimator. Change animations are turned off for it.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recycleSelectMsg.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        // The listener is set after the data, but both happen before the popup is shown, so no
        // click can arrive unwired.
        ChatSelectAdapter chatAdapter = new ChatSelectAdapter(activity);
        recycleSelectMsg.setAdapter(chatAdapter);
        chatAdapter.setMessages(list);
        chatAdapter.setOnItemClickListener(this);
    }

    /**
     * Safe to call before show or twice: it does nothing unless a popup exists and is showing.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * The popup closes before the callback runs, so the listener sees it already gone; a position
     * outside msgList throws IndexOutOfBoundsException.
     */
    @Override
    public void onItemClick(View view, int position) {
        dismiss();
        final ChatMsgInfo msgInfo = msgList.get(position);
        if (listener != null)
            listener.onMsgSelect(msgInfo);
    }

    /**
     * 选择聊天消息回调
     */
    public interface MsgSelectListener {
        /**
         * 选择一条消息
         *
         * @param msgChat 消息
         */
        void onMsgSelect(ChatMsgInfo msgChat);
    }
}
