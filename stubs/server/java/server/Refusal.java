// Stand-in for the tutoring server: a refused request. Thrown by an endpoint, it is answered with
// HTTP 200 and {"retcode":<retcode>,"msg":<message>}, which the app shows through onError.
package server;

public class Refusal extends RuntimeException {
    public static final String MISSING_PARAM = "4000001";
    public static final String BAD_PARAM = "4000002";
    public static final String BAD_MOBILE = "5010001";
    public static final String BAD_CODE = "5010002";
    public static final String ACCOUNT_TAKEN = "5010003";
    /** The app ends the login on this code (ApiHelper.parseResponse). */
    public static final String SESSION_ENDED = "5010026";

    public final String retcode;

    public Refusal(String retcode, String msg) {
        super(msg);
        this.retcode = retcode;
    }
}
