/*
 * Declares the app's custom permission name for receiving messages.
 */
package com.renvenia.student;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG="com.renvenia.student.permission.RECEIVE_MSG";
  }
}
