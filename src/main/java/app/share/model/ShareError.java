/*
 * Plain holder for a success flag plus message and code strings.
 */
package app.share.model;

public class ShareError {

    public boolean success;
    public String message;
    public String code;
}
