/*
 * Outcome handed to ShareListener; only the platform tag is set at construction.
 */
package app.share.model;

public class ShareResult {


    public boolean success;
    public String message;
    public String token;
    public String code;
    public String platform;

    public ShareResult(String platform){

        this.platform = platform;
    }
}
