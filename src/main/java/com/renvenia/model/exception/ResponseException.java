package com.renvenia.model.exception;

/**
 * A reply whose retcode is not a success. The callers show getErrorMsg, the server's "msg".
 */
public class ResponseException extends Exception {
    public String errorCode;
    public String errorMsg;

    public ResponseException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
