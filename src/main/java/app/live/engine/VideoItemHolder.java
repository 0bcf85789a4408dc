/*
 * Plain mutable holder whose public fields are set by update methods, each writing one value or
 * one pair. Every update overwrites the last value with no check and no synchronisation, so the
 * fields always show the latest report.
 */
package app.live.engine;

/**
 * What is known of one video in the live room: its uid, whether it is the stream the engine
 * reported as this user's own, and the latest stats the engine gave for it.
 */
public class VideoItemHolder {
    public int uid;
    public boolean active;

    /**
     * updateLocalVideo and updateRemoteVideo both write these three fields, so the last call wins.
     */
    public int width;
    public int height;
    public int frameRate;
    /**
     * updateDelay and updateRemoteDelay both write this single field.
     */
    public int delay;
    public int audioNetDelay;
    public int audioJitterDelay;
    public int audioLoss;
    public int audioQuality;
    public int videoSentBitrate;
    public int videoReceivedBitrate;
    public int audioSentBitrate;
    public int audioReceivedBitrate;
    /**
     * CPU usage is kept as the doubles that were passed in, with no scaling.
     */
    public double cpuApp;
    public double cpuTotal;
    public int sendLoss;
    public int receiveLoss;
    /**
     * The raw state and reason codes, stored without being translated.
     */
    public int remoteState;
    public int remoteStateReason;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void updateLocalVideo(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public void updateRemoteVideo(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public void updateRemoteDelay(int delay) {
        this.delay = delay;
    }

    public void updateDelay(int delay) {
        this.delay = delay;
    }

    public void updateAudioDelay(int netDelay, int jitterDelay) {
        audioNetDelay = netDelay;
        audioJitterDelay = jitterDelay;
    }

    public void updateAudioQuality(int loss, int quality) {
        audioLoss = loss;
        audioQuality = quality;
    }

    public void updateVideoBitrate(int sent, int received) {
        videoSentBitrate = sent;
        videoReceivedBitrate = received;
    }

    public void updateAudioBitrate(int sent, int received) {
        audioSentBitrate = sent;
        audioReceivedBitrate = received;
    }

    public void updateCpu(double app, double total) {
        cpuApp = app;
        cpuTotal = total;
    }

    public void updateLoss(int send, int receive) {
        sendLoss = send;
        receiveLoss = receive;
    }

    public void updateRemoteState(int state, int reason) {
        remoteState = state;
        remoteStateReason = reason;
    }
}
