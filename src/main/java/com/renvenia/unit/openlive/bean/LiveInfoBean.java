/*
 * Plain data holder for a live room: RoomInfo carries room flags, LiveScreen and the two
 * AgoraTokenBean fields carry channel credentials, and channelName sits at the top level. Fields
 * are public and also reachable through getters and setters. The nested classes are non-static
 * inner classes, so creating one directly in Java needs an enclosing LiveInfoBean instance.
 */
package com.renvenia.unit.openlive.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 功能描述: 基本信息 房间号，token
 */
public class LiveInfoBean {
    /**
     * 基本信息
     */
    public RoomInfo info;

    public LiveScreen liveScreen;

    /**
     * Channel name, token, uid and expiry are all kept as strings here, unlike AgoraTokenBean,
     * which stores expiry as a Long.
     */
    public class LiveScreen {
        public String channelName;
        public String token;
        public String uid;
        public String expired;
    }

    /**
     * Every room flag, including status and kickout, is a string, so callers compare text values
     * rather than booleans or numbers.
     */
    public class RoomInfo {
        public String status;
        public String liveFullCamera;
        /**
         * With Gson, this field is written under the key "as", and on reading it also accepts
         * "allspeak" or "allSpeak".
         */
        @SerializedName(alternate = {"allspeak", "allSpeak"}, value = "as")
        public String allSpeak;
        /**
         * Written as "ms"; when reading, "myspeak" or "mySpeak" are accepted as well.
         */
        @SerializedName(alternate = {"myspeak", "mySpeak"}, value = "ms")
        public String mySpeak;
        public String video;
        public String liveScreen;
        /**
         * The field is lowercase kickout, so without an annotation its key is "kickout", while its
         * accessors are spelled getKickOut and setKickOut.
         */
        public String kickout;
        public String tid;

        public String getStatus() {
            return status;
        }

        public String getLiveFullCamera() {
            return liveFullCamera;
        }

        public String getAllSpeak() {
            return allSpeak;
        }

        public String getMySpeak() {
            return mySpeak;
        }

        public String getVideo() {
            return video;
        }

        public String getLiveScreen() {
            return liveScreen;
        }

        public String getKickOut() {
            return kickout;
        }

        public String getTid() {
            return tid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setLiveFullCamera(String liveFullCamera) {
            this.liveFullCamera = liveFullCamera;
        }

        public void setAllSpeak(String allSpeak) {
            this.allSpeak = allSpeak;
        }

        public void setMySpeak(String mySpeak) {
            this.mySpeak = mySpeak;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setLiveScreen(String liveScreen) {
            this.liveScreen = liveScreen;
        }

        public void setKickOut(String kickOut) {
            this.kickout = kickOut;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }
    }

    public AgoraTokenBean live;//声网
    public AgoraTokenBean white;//白板
    public String channelName;//直播 房间号

    public class AgoraTokenBean {
        /**
         * The arguments are shifted on assignment: rtcToken goes into token and the token argument
         * goes into roomToken. For example, new AgoraTokenBean("r", "w", "u", 5) gives token "r",
         * roomToken "w" and expired 5.
         */
        public AgoraTokenBean(String rtcToken, String token, String uuid, long expired) {
            this.token = rtcToken;
            this.roomToken = token;
            this.uuid = uuid;
            this.expired = expired;
        }

        /**
         * The constructor does not set ratio, so it stays 0 until setRatio is called.
         */
        public float ratio;
        public String token;
        public String roomToken;
        public String uuid;
        public Long expired;

        public Long getExpired() {
            return expired;
        }

        public float getRatio() {
            return ratio;
        }

        public String getRoomToken() {
            return roomToken;
        }

        public String getToken() {
            return token;
        }

        public String getUuid() {
            return uuid;
        }

        public void setExpired(Long expired) {
            this.expired = expired;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public void setRoomToken(String roomToken) {
            this.roomToken = roomToken;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

}
