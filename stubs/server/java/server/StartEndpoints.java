// Stand-in for the tutoring server: what the main screen asks for when it opens, besides the
// start-up settings (/common, UserEndpoints): the ad, data.json's "mainAd" (none by default).
package server;

final class StartEndpoints {
    private StartEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("v2/activity/buytime/main", req -> {
            store.user(req.require("uid"));
            return Reply.ok(store.config("mainAd"));
        });
    }
}
