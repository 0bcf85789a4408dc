/*
 * Checks microphone access by opening an AudioRecord with the static settings below and trying to
 * start it. If the recorder does not reach the recording state, it is released, a dialog pointing
 * the user to app settings is shown, and the method returns false. Otherwise the recorder is
 * stopped and released and the method returns true.
 */
package com.calnotix.chatui.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import androidx.appcompat.app.AlertDialog;

public class CheckPermissionUtils {
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * Overwritten on every call with the minimum buffer size that AudioRecord reports for the
     * three settings above.
     */
    public static int bufferSizeInBytes = 0;
    public static boolean isHasPermission(final Context context) {
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        //开始录制音频
        try {
            // startRecording throws IllegalStateException on a recorder that failed to initialise.
            // The exception is only logged so that the state check below decides the result.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        /**
         * 根据开始录音判断是否有录音权限
         */
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                // The recorder is released before the dialog is built, so it is not held while the
                // user reads the prompt.
                audioRecord.release();
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("经检测语音权限未开启，设置方法：三方手机管理(应用宝、360)->安全->权限管理程序->应用程序->勾选语音权限。或去设置中心找到应用设置权限")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens the system screen that lists installed applications, where
                                // the user can grant the microphone permission.
                                context.startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
                            }
                        })
                        .show();
            return false;
        }
        // On the success path the recorder is stopped before it is released, so the probe leaves
        // no recording running.
        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
