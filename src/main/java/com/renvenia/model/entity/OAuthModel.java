/*
 * Holds WXEntryOAuthCode in a lazily created shared instance; getInstances uses double-checked
 * locking on the volatile field so concurrent first calls get the same object.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class OAuthModel implements Serializable {
    private static final long serialVersionUID = -1L;

    public static volatile OAuthModel instances;
    public static OAuthModel getInstances() {

        if (instances == null) {
            synchronized (OAuthModel.class) {
                if (instances == null) {
                    instances = new OAuthModel();
                }
            }
        }
        return instances;
    }

    public String WXEntryOAuthCode = "";
}
