package com.renvenia.model.exception;

/**
 * Thrown by the response parsers when the server says the session has ended (retcode 5010026).
 */
public class LogoutException extends Exception {
    public LogoutException() {
        super("logout");
    }
}
