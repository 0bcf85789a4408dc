// Stand-in for the NetEase NIM SDK (not served): a published event.
package com.netease.nimlib.sdk.event.model;

public class Event {
}
