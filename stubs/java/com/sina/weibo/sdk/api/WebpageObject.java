// Stand-in for the Weibo SDK (not served): a web page attached to a Weibo post.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
