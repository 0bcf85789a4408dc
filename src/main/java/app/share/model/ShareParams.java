/*
 * Mutable set of share fields that QqShare copies into Tencent SDK bundles.
 */
package app.share.model;

import java.util.ArrayList;

/**
 * 分享模型，定义分享时需要的参数
 */

public class ShareParams {

    public String title;
    public int type;
    public String imageUrl;
    public String summary;
    public String targetUrl;
    public ArrayList<String> imageUrls;

}
