/*
 * Runs a one-to-one text chat over an RTM client held by RtmChatPresenter. Text typed in the edit
 * box is wrapped in an IMMessage, sent as JSON through the presenter and appended locally.
 * Messages from the peer arrive through onPeerJoined as JSON and are appended the same way. Every
 * change goes through refreshMessages, which hands the whole list to the adapter and scrolls to
 * the end. EmotionKeyboard ties the list, edit box and send button together, and a layout listener
 * on the root keeps the newest message in view when the root gets shorter.
 */
package com.renvenia.unit.netease.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.IMMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.recycler.ChatListAdapter;
import app.chat.listener.ChatEventListener;
import app.chat.rtc.RtmPeerCallback;
import app.chat.rtm.RtmChatPresenter;
import app.base.BaseMvpActivity;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.api.AccountHelper;
import app.emotion.ui.input.EmotionInputHelper;
import app.emotion.ui.keyboard.EmotionKeyboard;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomActivity extends BaseMvpActivity<RtmChatPresenter> implements ChatEventListener, EmotionKeyboard.OnEmotionAreaStatus, RtmPeerCallback, View.OnLayoutChangeListener {

    public RecyclerView chatList;
    public EditText inputEditText;
    public TextView sendButton;
    public ChatListAdapter adapter;

    public EmotionKeyboard keyboardHelper;

    /**
     * Holds both the messages sent here and those parsed in onPeerJoined, in the order they were
     * added.
     */
    public List<IMMessage> messages = new ArrayList<>();
    public String toAccount = "";
    public String icon = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_chat_room);

        // The peer account is fixed here rather than taken from the intent, so every message goes
        // to that one account.
        toAccount = "2000079";

        // This is the peer avatar handed to ChatListAdapter; it is null when the extra is absent.
        icon = getIntent().getStringExtra("EXTRA_ICON");

        setTextViewText(ResourceIds.tv_title, "聊天中");

        initViews();

        presenter.attach(this);

        setupChat();
    }

    @Override
    protected void onDestroy() {
        // The listener on the shared RTM client would keep this screen and deliver to it.
        presenter.rtmManager.removeListener(presenter.clientListener);
        super.onDestroy();
    }

    @Override
    public RtmChatPresenter createPresenter() {
        return new RtmChatPresenter(this);
    }

    public final void initViews() {
        RelativeLayout root = (RelativeLayout) findViewById(ResourceIds.rl_root);
        root.addOnLayoutChangeListener(this);

        chatList = (RecyclerView) findViewById(ResourceIds.chat_list);
        inputEditText = (EditText) findViewById(ResourceIds.edit_text);
        inputEditText.setOnEditorActionListener(new SendOnEnterListener());
        sendButton = (TextView) findViewById(ResourceIds.emotion_send);
    }

    public final void setupChat() {
        keyboardHelper = EmotionKeyboard.with((Activity) this);
        keyboardHelper.bindToContent(chatList);
        keyboardHelper.bindToEditText(inputEditText);
        keyboardHelper.bindToSendButton(sendButton);
        keyboardHelper.setOnEmotionAreaStatus(this);
        keyboardHelper.build();
        EmotionInputHelper.with(this).bindEditText(inputEditText);
        adapter = new ChatListAdapter(this, icon);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setAdapter(adapter);
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // 当屏幕停止滚动时为 SCROLL_STATE_IDLE(0)
                    // 当屏幕滚动且用户使用的触碰或手指还在屏幕上时为 SCROLL_STATE_DRAGGING(1)
                    // 由于用户的操作，屏幕产生惯性滑动时为 SCROLL_STATE_SETTLING(2)
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Starting a drag closes the soft keyboard if it is open.
                        if (keyboardHelper.isSoftInputShown()) {
                            LogUtils.error("关闭软键盘");
                            keyboardHelper.hideSoftInput();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    default:
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public final void refreshMessages() {
        adapter.setMessages(messages);
        // Scrolls to the last index, so with 5 messages it goes to position 4.
        chatList.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onPeerJoined(String content) {
        // The anonymous TypeToken subclass gives Gson the IMMessage type; parsing runs on the
        // calling thread and only the list update is moved over.
        IMMessage message = new Gson().fromJson(content, new TypeToken<IMMessage>() {
        }.getType());
        // RTM calls back on its own thread, as onPeerLeft knows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                refreshMessages();
            }
        });
    }

    @Override
    public void onPeerLeft(String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The raw content string is shown as a toast.
                ToastUtils.showNonEmptyToast(ChatRoomActivity.this, content);
            }
        });
    }

    @Override
    public void sendMessage(String content) {
        // Empty text or no target account sends nothing and adds nothing to the list.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(toAccount)) {
            return;
        }

        IMMessage message = buildMessage(content);
        String msg = new Gson().toJson(message);

        // The message is added to the local list right after it is handed to the presenter,
        // without waiting for any delivery result.
        presenter.sendPeerMessage(msg, toAccount);

        messages.add(message);

        refreshMessages();
    }

    public final IMMessage buildMessage(String content) {
        IMMessage message = new IMMessage();
        message.setContent(content);
        message.setType("text");
        message.setTo(toAccount);
        // The sender is the uid of the account currently held by AccountHelper.
        message.setFrom(AccountHelper.getInstance().getCurrentUser().uid);
        return message;
    }

    public class SendOnEnterListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the send action sends and clears the box; returning true for every action keeps
            // the editor from handling any of them itself.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage(inputEditText.getText().toString());
                inputEditText.setText("");
            }
            return true;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // This reacts only when the root's bottom moved up, for example from 1800 to 1100; an
        // oldBottom of -1 is ignored.
        if (oldBottom != -1 && (oldBottom > bottom)) {
            chatList.requestLayout();
            // Posting defers the scroll until after the requested layout, so it works against the
            // list's new height.
            chatList.post(new Runnable() {
                @Override
                public void run() {
                    chatList.scrollToPosition(adapter.getItemCount() - 1);
                }
            });
        }
    }

}
