/*
 * Shows a past lesson's whiteboard room read-only and plays its recorded audio with a play/pause
 * button. start packs the room uuid, room token and audio URL into intent extras, and onCreate
 * reads them back under the same keys. onCreate binds the views before openBoard and openAudio
 * because both touch them from their callbacks. The board joins asynchronously and the audio
 * prepares asynchronously. The prepared flag gates the player in onClick and onPause, and
 * onDestroy releases the player, disconnects the room and destroys the board view.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.WhiteboardView;
import com.herewhite.sdk.domain.DeviceType;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.SDKError;
import com.renvenia.unit.R;

import app.base.BaseActivity;

/**
 * 约课回放：the whiteboard of a past lesson (read only) and its recorded audio.
 */
public class ReplayPageActivity extends BaseActivity implements View.OnClickListener {
    public String uuid;
    public String roomToken;
    public String audioUrl;
    public WhiteboardView boardView;
    public Room room;
    public MediaPlayer player;
    public boolean prepared = false;
    public TextView playView;
    public TextView stateView;

    public static void start(Context context, String uuid, String roomToken, String audioUrl) {
        Intent intent = new Intent();
        intent.putExtra("_uuid", uuid);
        intent.putExtra("_room_token", roomToken);
        intent.putExtra("_audio_url", audioUrl);
        intent.setClass(context, ReplayPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra("_uuid");
        roomToken = getIntent().getStringExtra("_room_token");
        audioUrl = getIntent().getStringExtra("_audio_url");
        setContentView(R.layout.act_replay_page);
        findViewById(R.id.replay_back).setOnClickListener(this);
        playView = findViewById(R.id.replay_play);
        playView.setOnClickListener(this);
        stateView = findViewById(R.id.replay_state);
        boardView = findViewById(R.id.replay_board);
        openBoard();
        openAudio();
    }

    public final void openBoard() {
        WhiteSdk whiteSdk = new WhiteSdk(boardView, this, new WhiteSdkConfiguration(DeviceType.touch, 10, 0.1));
        // joinRoom answers later through the Promise; until then room stays null, which onDestroy
        // checks before disconnecting.
        whiteSdk.joinRoom(new RoomParams(uuid, roomToken), null, new Promise<Room>() {
            @Override
            public void then(Room result) {
                room = result;
                // With camera moves and device input disabled, the board can only be watched, not
                // panned, zoomed or drawn on.
                room.disableCameraTransform(true);
                room.disableDeviceInputs(true);
            }

            @Override
            public void catchEx(SDKError error) {
                showToast("回放加载失败");
            }
        });
    }

    /**
     * Without a recording the play button stays hidden.
     */
    public final void openAudio() {
        if (TextUtils.isEmpty(audioUrl)) {
            playView.setVisibility(View.GONE);
            stateView.setText("本节课暂无录音");
            return;
        }
        stateView.setText("录音加载中...");
        player = new MediaPlayer();
        // Until this listener runs, prepared is false and onClick ignores the play button.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            stateView.setText("");
        });
        // After playback ends, the label goes back to play, so the next tap calls start again and
        // plays from the beginning.
        player.setOnCompletionListener(mp -> playView.setText("播放"));
        // Returning true marks the error as handled, so the completion listener is not called for
        // it; clearing prepared disables the button.
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            stateView.setText("录音加载失败");
            return true;
        });
        // setDataSource can throw for a bad source; prepared then stays false and the button does
        // nothing.
        try {
            player.setDataSource(audioUrl);
            player.prepareAsync();
        } catch (Exception e) {
            stateView.setText("录音加载失败");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.replay_back) {
            finish();
        } else if (v.getId() == R.id.replay_play) {
            if (!prepared) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
                playView.setText("播放");
            } else {
                player.start();
                playView.setText("暂停");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the audio and the user resumes it with the button; prepared is
        // checked first so a missing or unprepared player is not touched.
        if (prepared && player.isPlaying()) {
            player.pause();
            playView.setText("播放");
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (room != null) {
            room.disconnect();
        }
        boardView.destroy();
        super.onDestroy();
    }
}
