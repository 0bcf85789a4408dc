/*
 * Pairs a share option id and image id with its title.
 */
package com.renvenia.model.entity;

public class ShareEntity {
    public int id;
    public int share_img_id;
    public String share_title;

    /**
     * Parameters come in the order id, title, image id, unlike the field order. For example, new
     * ShareEntity(1, "x", 2) sets share_img_id to 2.
     */
    public ShareEntity(int id, String share_title, int share_img_id) {
        this.id = id;
        this.share_img_id = share_img_id;
        this.share_title = share_title;
    }
}
