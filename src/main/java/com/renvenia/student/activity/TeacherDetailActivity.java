/*
 * Shows one teacher's profile, comment list and audio introduction, and starts a voice question
 * with that teacher. onCreate reads the teacher id and builds a QuestionInfo, then asks the
 * presenter for details, which come back through showTeacherInfo. That callback builds the comment
 * tag filter and pager, loads the student's profile, binds the header views and queries the RTM
 * service for both users' online state. Pressing call sets waitingCall and reloads the teacher, so
 * the same chain runs again and ends in handleTeacherStatus. That method checks the microphone
 * permission and passes the question to the presenter's addQuestion.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.student.view.MyTouchTextView;
import com.renvenia.student.view.StickyNavLayout;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogNoTimeActivity;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;
import com.renvenia.unit.view.TabViewPagerIndicator;
import com.renvenia.unit.view.flowlayout.FlowLayout;
import com.renvenia.unit.view.flowlayout.TagFlowLayout;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.chat.rtc2.RtmClientManager;
import flowlayout.adapter.TagAdapter;
import app.api.AccountHelper;
import app.ui.adapter.TabPagerAdapter;
import app.contract.ProfileDetailView;
import app.student.ui.TeacherCommentFragment;
import app.presenter.TeacherDetailPresenter;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

/**
 * The question field is the shared request object: onCreate sets tid, bindTeacherInfo sets name
 * and icon, showProfileInfo sets allTime and showConsumeDetail sets cid before the chat room
 * opens.
 */
public class TeacherDetailActivity extends BaseMvpActivity<TeacherDetailPresenter> implements ProfileDetailView, View.OnClickListener {

    public StickyNavLayout stickyNavLayout;
    public ViewPager viewPager;

    public TabViewPagerIndicator tabIndicator;

    public ImageView callButton;
    public ImageView avatarView;
    public TextView nameView, scoreView, answerCountView, teachingAgeView;
    public LinearLayout labelLayout;
    public MyTouchTextView briefView;
    public TextView commentCountView;

    public ImageView audioButton;

    public AnimationDrawable audioAnimation;
    public MediaPlayer mediaPlayer;
    public String audioUrl = "http://m10.music.126.net/20200228103842/58b74b0a4e1f9cfd88b392b9d5e06c10/ymusic/6811/1264/ea16/1d4423658007def2c642a5b18c311fdf.mp3";

    public TeacherCommentFragment teacherFragment;

    public int starCount;

    public QuestionInfo question;

    /**
     * Holds the most recently bound details; checkPeersOnline's success path reads this field, not
     * its own argument, so bindTeacherInfo must run before the query answers.
     */
    public TeacherDetailInfo teacherInfo;

    //点击通话后等待老师在线状态返回
    public boolean waitingCall = false;

    //评论id
    public String commentId = "";

    /**
     * Runs after every presenter load, both on first open and after each call press, so the tag
     * list and the comment fragment are rebuilt each time.
     */
    @Override
    public void showTeacherInfo(TeacherDetailInfo teacherDetailInfo) {
        setupTagFilter(teacherDetailInfo);
        setupViewPager(teacherDetailInfo);

        presenter.loadProfile();

        bindTeacherInfo(teacherDetailInfo);

        // Must come after bindTeacherInfo, because the online callback hands the stored
        // teacherInfo to handleTeacherStatus.
        checkPeersOnline(AccountHelper.getInstance().getCurrentUser().uid, teacherDetailInfo.tid);

        // Only openWithComment supplies commentId; with open() the extra is absent, getStringExtra
        // gives null, and isEmpty treats null as no comment.
        if (!TextUtils.isEmpty(commentId)) {
            stickyNavLayout.setHiddenTop();
        }
    }

    public static void open(Context context, String tid) {

        Intent intent = new Intent();
        intent.putExtra("extra_tid", tid);
        intent.setClass(context, TeacherDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as open, plus a comment id that is passed on to the comment fragment and makes
     * showTeacherInfo hide the sticky header.
     */
    public static void openWithComment(Context context, String tid, String commentId) {

        Intent intent = new Intent();
        intent.putExtra("extra_tid", tid);
        intent.putExtra("commentId", commentId);
        intent.setClass(context, TeacherDetailActivity.class);
        context.startActivity(intent);
    }

    public LayoutInflater inflater;

    public ArrayList<String> tagLabels = new ArrayList<>();

    /**
     * Index into tagLabels of the highlighted tag; 0 is the leading "全部" entry that shows all
     * comments.
     */
    public int selectedTag = 0;

    /**
     * Draws each tag from tagLabels and styles only the one at selectedTag differently; a tap
     * changes selectedTag and calls notifyDataChanged to redraw.
     */
    public TagAdapter<String> tagAdapter = new TagAdapter<String>(tagLabels) {

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Relies on inflater, which onCreate sets, and on filterStatusFlow, which
            // setupTagFilter assigns before attaching this adapter.
            TextView tv = (TextView) inflater.inflate(2131427736, filterStatusFlow, false);
            tv.setText(s);

            if(selectedTag == position) {

                tv.setBackgroundResource(2131165660);
                tv.setTextColor(getResources().getColor(2131034144));
            }
            else {
                tv.setBackgroundResource(2131165659);
                tv.setTextColor(getResources().getColor(2131034317));
            }

            return tv;
        }
    };

    public TagFlowLayout filterStatusFlow;

    @Override
    public TeacherDetailPresenter createPresenter() {
        return new TeacherDetailPresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Teacher_LHC");
        setContentView(2131427417);
        inflater = LayoutInflater.from(this);
        String tid = getIntent().getStringExtra("extra_tid");
        //评论id
        commentId = getIntent().getStringExtra("commentId");
        setTextViewText(2131231827, "老师资料");
        bindBackButton(2131231015);
        // The question starts with only tid; the other fields are filled later by the presenter
        // callbacks.
        question = new QuestionInfo();
        question.tid = tid;
        initViews();
        loadTeacher(tid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the call button that the click handler disabled, so it works again after
        // returning from the chat room or a dialog.
        setCallEnabled(true);
        // Flags set elsewhere in the app; each is cleared before it is acted on, so one event is
        // handled only once even if onResume repeats.
        if (BaseAppApplication.should_load_show_dialog) {
            BaseAppApplication.should_load_show_dialog = false;
            DialogNoTimeActivity.start(this);
        }

        //评论过后
        if(BaseAppApplication.should_load_comment_message_info) {

            BaseAppApplication.should_load_comment_message_info = false;

            if(teacherFragment != null) {

                teacherFragment.refreshComments("");
            }

            DialogSendFreeMinuteActivity.startWithType(this,"comment");

            // Adds one to the cached count rather than reloading the teacher; a count of 4 shows
            // "学生评价(5)".
            starCount ++;
            commentCountView.setText(MessageFormat.format("学生评价({0})", starCount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.closeDialog();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //关闭音频播放动画和音频播放
        if (audioAnimation != null) {
            audioAnimation.stop();
        }

        // stop leaves the player needing a new prepare; the audio click path calls reset and
        // prepare again, so a later tap can still play.
        if (mediaPlayer != null) {

            mediaPlayer.stop();
        }
    }

    public final void loadTeacher(String tid) {
        presenter.loadTeacherDetail(tid);
    }

    /**
     * Splits on commas and appends one small single-line TextView per part, e.g. "A,B,C" gives
     * three views. Only labels after the first get a 5dp left margin, so the row starts flush.
     * String.split drops trailing empty parts but keeps inner ones, so "A,,B" adds an empty middle
     * view.
     */
    public final void addLabelViews(String labels_name) {

        String[] names = labels_name.split(",");

        TextView label;
        for (int i = 0; i < names.length; i++) {
            String str = names[i];
            label = new TextView(this);
            label.setText(str);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            label.setSingleLine(true);
            label.setTextColor(getResources().getColor(2131034321));

            if (i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.dp2px(this, 5.0F), 0, 0, 0);
                label.setLayoutParams(params);
            }

            labelLayout.addView(label);
        }
    }

    public final void initViews() {

        viewPager = (ViewPager) findViewById(2131231512);
        tabIndicator = (TabViewPagerIndicator) findViewById(2131231543);

        callButton = findViewById(2131231020);
        callButton.setOnClickListener(this);

        stickyNavLayout = findViewById(2131231498);

        avatarView = findViewById(2131231101);
        nameView = findViewById(2131231815);
        scoreView = findViewById(2131231816);
        answerCountView = findViewById(2131231813);
        labelLayout = findViewById(2131231230);
        teachingAgeView = findViewById(2131231818);
        briefView = findViewById(2131231814);

        commentCountView = findViewById(2131231591);

        audioButton = findViewById(2131231068);
        // The button's background must be an AnimationDrawable or this cast fails; the animation
        // marks whether audio is playing.
        audioAnimation = (AnimationDrawable) audioButton.getBackground();

        audioButton.setOnClickListener(this);
    }

    @Override
    public void showConsumeDetail(ConsumeInfo consumeInfo) {

        // canAnswer picks the path: if true the consumption id is stored in question and the chat
        // room opens with it; if false a dialog shows the consumption details instead.
        if (consumeInfo.answerLeastTime.canAnswer) {

            MobclickAgent.onEvent(this, "EDU_Answer_Teacher_LHC");
            question.cid = consumeInfo.cid;
            ChatNewRoomActivity.start(this, question);
        }
        else {
            DialogNoTimeActivity.startWithInfo(this, consumeInfo);
        }
    }

    @Override
    public void showProfileInfo(ProfileInfo profileInfo) {
        if (profileInfo != null) {
            ProfileInfo.ConsumeInfo consume = profileInfo.consume;
            // allTime is the sum of the free and charged parts, e.g. 10 free plus 20 charged gives
            // 30.
            question.allTime = consume.free + consume.charge;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 23 is the request code handleTeacherStatus uses for the microphone; a grant here
        // completes the call request that was paused for permission.
        if (requestCode == 23) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCall();
            } else {
                Toast.makeText(this, "禁止麦克风权限将不能与老师通话哦~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void requestCall() {
        presenter.addQuestion(question);
    }

    public final void setCallEnabled(boolean enabled) {
        if (callButton != null) {
            callButton.setEnabled(enabled);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when both codes match and data is present; the returned cid is passed to the
        // presenter's sendGift.
        if(requestCode == 0x345 && resultCode == 0x346 && data != null) {

            String cid = data.getStringExtra("cid");
            presenter.sendGift(cid);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case 2131231020:

                // Taps too close together return here before the button is disabled.
                if (!AppUtils.isNotDoubleClick()) {
                    return;
                }

                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(this, 2131558491);
                    return;
                }

                // Disabled until onResume or bindTeacherInfo sets it again, which stops repeated
                // requests while the status check runs.
                setCallEnabled(false);

                MobclickAgent.onEvent(this, "EDU_Teacher_Call_LHC");

                // Tells handleTeacherStatus that this reload was a call press and not a plain
                // refresh.
                waitingCall = true;

                loadTeacher(question.tid);

                break;

            case 2131231068:

                // A running animation is taken to mean playback is active, so the tap stops it;
                // otherwise a player must exist, which happens only when bindTeacherInfo found an
                // http audio intro.
                if (audioAnimation.isRunning()) {

                    if (mediaPlayer != null) {

                        audioAnimation.stop();

                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    }
                } else if (mediaPlayer != null && !TextUtils.isEmpty(audioUrl)) {

                    audioAnimation.start();

                    // reset, setDataSource and the blocking prepare run off the UI thread; start
                    // is called only from the prepared listener set in bindTeacherInfo.
                    BackgroundTasks.runInBackground(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(audioUrl);
                                mediaPlayer.prepare();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On a load failure the animation is stopped on the UI thread, so
                                // the next tap tries again instead of taking the stop branch.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioAnimation.stop();
                                    }
                                });
                            }
                        }
                    });
                }
                break;
        }

    }

    //查询学生和老师的在线状态
    public final void checkPeersOnline(String userUid, String teacherUid) {

        // A set, so when both ids are equal only one id is queried and both lookups read the same
        // entry.
        HashSet<String> peerIds = new HashSet<>();
        peerIds.add(userUid);
        peerIds.add(teacherUid);

        // The RTM callbacks are not assumed to run on the UI thread, so each result is passed
        // through runOnUiThread before touching views or fields.
        RtmClientManager.getInstance().getClient().queryPeersOnlineStatus(peerIds, new ResultCallback<Map<String, Boolean>>() {

            @Override
            public void onSuccess(Map<String, Boolean> stringBooleanMap) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean user = stringBooleanMap.get(userUid).booleanValue();
                        boolean teacher = stringBooleanMap.get(teacherUid).booleanValue();

                        // Cases are checked in order: student offline sends the user to login,
                        // teacher offline just clears waitingCall with no message, and only both
                        // online goes on to the status check.
                        if (!user) {
                            showToast("当前状态未登录，请重新登录！");
                            LoginRegisterActivity.launchWithOptions(activity, true);
                        } else if (!teacher) {
                            waitingCall = false;
                        } else {
                            handleTeacherStatus(teacherInfo);
                        }
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("当前状态未登录，请重新登录！");
                        LoginRegisterActivity.launchWithOptions(activity, true);
                    }
                });
            }
        });

    }

    /**
     * Returns true only if the permission is already granted; otherwise it starts the system
     * request and returns false, and the answer arrives in onRequestPermissionsResult with the
     * same code.
     */
    public boolean requestPermission(String permission, int requestCode) {

        boolean flag = true;

        int status = ContextCompat.checkSelfPermission(this, permission);

        if (status != PackageManager.PERMISSION_GRANTED) {

            flag = false;

            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

        return flag;
    }

    /**
     * Status "1" permits a call, "0" shows an offline message, and any other value means busy. The
     * flag is cleared on every path, so only the reload started by a call press can lead to
     * addQuestion.
     */
    public final void handleTeacherStatus(TeacherDetailInfo teacherDetailInfo) {
        if (waitingCall) {
            if ("1".equals(teacherDetailInfo.status)) {
                if (requestPermission("android.permission.RECORD_AUDIO", 23)) {
                    requestCall();
                }
            } else if ("0".equals(teacherDetailInfo.status)) {
                ToastUtils.showToast(activity, "当前老师不在线,请选择其他老师");
            } else {
                Toast.makeText(activity, "老师答疑中，看下其他老师吧", Toast.LENGTH_LONG).show();
            }
        }
        waitingCall = false;
    }

    /**
     * Builds a pager with a single comment fragment and an empty title, and replaces
     * teacherFragment on each load. The indicator width is the screen width minus 30dp.
     */
    public final void setupViewPager(TeacherDetailInfo teacherDetailInfo) {
        Vector<Fragment> fragments = new Vector<>();
        Vector<String> titles = new Vector<>();
        titles.add("");
        teacherFragment = TeacherCommentFragment.newInstance(question.tid, teacherDetailInfo, commentId);
        fragments.add(teacherFragment);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(titles);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager, ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 30.0F));
    }

    /**
     * Runs only when there is at least one comment label. For labels A with 3 and B with 5 the
     * list becomes "全部", "A(3)", "B(5)".
     */
    public final void setupTagFilter(TeacherDetailInfo teacherDetailInfo) {
        if (teacherDetailInfo != null && teacherDetailInfo.commentLabel.size() >= 1) {
            tagLabels.clear();
            tagLabels.add("全部");
            for (TeacherDetailInfo.Labels labels : teacherDetailInfo.commentLabel) {
                tagLabels.add(labels.label + "(" + labels.count + ")");
            }
            filterStatusFlow = (TagFlowLayout) findViewById(2131230970);
            filterStatusFlow.setAdapter(tagAdapter);
            filterStatusFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // Tag positions are offset by one because of the leading "全部" entry: position
                    // 2 loads comments for commentLabel.get(1).label, B in the example, and
                    // position 0 passes "" to load all comments.
                    selectedTag = position;
                    tagAdapter.notifyDataChanged();
                    if (position > 0) {
                        if (teacherFragment != null) {
                            teacherFragment.refreshComments(teacherDetailInfo.commentLabel.get(position - 1).label);
                        }
                    } else if (teacherFragment != null) {
                        teacherFragment.refreshComments("");
                    }

                    return true;
                }
            });
        }
    }

    public final void bindTeacherInfo(TeacherDetailInfo teacherDetailInfo) {
        question.teaName = teacherDetailInfo.title;
        question.teaIcon = teacherDetailInfo.icon;
        teacherInfo = teacherDetailInfo;
        nameView.setText(question.teaName);
        scoreView.setText("" + teacherDetailInfo.score);
        answerCountView.setText("答疑" + teacherDetailInfo.cnt + "次");
        teachingAgeView.setText("教龄" + teacherDetailInfo.teachingage + "年");
        briefView.setText(teacherDetailInfo.brief);
        briefView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Only a non-empty value starting with "http" shows the audio button and creates a player;
        // any old player is released first, so only one stays open.
        if (!TextUtils.isEmpty(teacherDetailInfo.audioIntro) && teacherDetailInfo.audioIntro.startsWith("http")) {
            audioButton.setVisibility(View.VISIBLE);
            audioUrl = teacherDetailInfo.audioIntro;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (audioAnimation != null) {
                        audioAnimation.stop();
                    }
                    // Stops after completion as well, so the reset and prepare on the next tap
                    // start again from the beginning.
                    mediaPlayer.stop();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    LogUtils.log("准备好");
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    LogUtils.log("加载出错");
                    return false;
                }
            });
        } else {
            audioButton.setVisibility(View.GONE);
        }
        String label = teacherDetailInfo.label;
        if (label != null && label.length() > 0) {
            labelLayout.removeAllViews();
            addLabelViews(teacherDetailInfo.label);
        }
        // star_cnt must be a decimal integer when present, since parseInt throws otherwise; an
        // empty value leaves the earlier count and text unchanged.
        if (!TextUtils.isEmpty(teacherDetailInfo.star_cnt)) {
            starCount = Integer.parseInt(teacherDetailInfo.star_cnt);
            commentCountView.setText(MessageFormat.format("学生评价({0})", starCount));
        }
        if (TextUtils.isEmpty(teacherDetailInfo.icon)) {
            avatarView.setImageResource(2131493041);
        } else {
            setCircleImage(avatarView, teacherDetailInfo.icon, 2131493041);
        }
        // Only status "1" enables the call button; "0" and every other value disable it and show
        // the same background.
        if (teacherDetailInfo.status.equals("1")) {
            callButton.setEnabled(true);
            callButton.setBackgroundResource(2131492908);
        } else if (teacherDetailInfo.status.equals("0")) {
            callButton.setEnabled(false);
            callButton.setBackgroundResource(2131492910);
        } else {
            callButton.setEnabled(false);
            callButton.setBackgroundResource(2131492910);
        }
    }
}
