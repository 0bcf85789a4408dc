/*
 * Opens the login and register screen through launchWithOptions with the flag true for any
 * broadcast it receives, without reading the intent.
 */
package com.renvenia.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvenia.student.activity.LoginRegisterActivity;

public class LogoutReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LoginRegisterActivity.launchWithOptions(context,true);
	}
}
