/*
 * Names a storage object by its bucket and objectKey.
 */
package com.renvenia.model.entity;

public class OssInfo {

    public String bucket;
    public String objectKey;
}
