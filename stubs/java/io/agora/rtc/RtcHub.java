// Stand-in for the Agora RTC SDK (not served): engines of this JVM in one channel see each other; no media.
package io.agora.rtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Who is in which channel, shared by every engine of the JVM. Guarded by the class lock. */
final class RtcHub {
    static final int USER_OFFLINE_QUIT = 0;
    static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final Random random = new Random();

    /** One uid in one channel: an engine's own join, or an RtcChannel's. */
    abstract static class Member {
        final String channel;
        final int uid;
        final long joinedAt = System.currentTimeMillis();

        Member(String channel, int uid) {
            this.channel = channel;
            this.uid = uid;
        }

        int elapsed() {
            return (int) (System.currentTimeMillis() - joinedAt);
        }

        /** Called under the lock: post the event, don't run it here. */
        abstract void userJoined(int uid);

        abstract void userOffline(int uid, int reason);
    }

    private static final Map<String, List<Member>> channels = new HashMap<>();

    private RtcHub() {
    }

    /** The uid to join with: uid 0 asks for one to be picked. */
    static int pickUid(int uid) {
        return uid != 0 ? uid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
    }

    /** Adds the member; it and the ones already there learn of each other. */
    static synchronized void join(Member member) {
        List<Member> members = channels.get(member.channel);
        if (members == null) {
            members = new ArrayList<>();
            channels.put(member.channel, members);
        }
        for (Member other : members) {
            member.userJoined(other.uid);
            other.userJoined(member.uid);
        }
        members.add(member);
    }

    /** Removes the member and returns how many were in the channel with it. */
    static synchronized int leave(Member member) {
        List<Member> members = channels.get(member.channel);
        if (members == null || !members.remove(member)) {
            return 0;
        }
        if (members.isEmpty()) {
            channels.remove(member.channel);
        }
        for (Member other : members) {
            other.userOffline(member.uid, USER_OFFLINE_QUIT);
        }
        return members.size() + 1;
    }
}
