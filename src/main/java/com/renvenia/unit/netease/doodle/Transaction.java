package com.renvenia.unit.netease.doodle;

/**
 * One whiteboard step passed between the two sides of a session: clearing one's own strokes,
 * turning to a page of a document, or asking the other side to send its board.
 */
public class Transaction {
    public static final int STEP_CLEAR_SELF = 1;
    public static final int STEP_FLIP = 2;
    public static final int STEP_SYNC_REQUEST = 3;

    public int step;
    public String docId;
    public int currentPageNum;
    public int pageCount;
    public int type;

    public Transaction makeClearSelfTransaction() {
        step = STEP_CLEAR_SELF;
        return this;
    }

    public Transaction makeFlipTranscation(String docId, int currentPageNum, int pageCount, int type) {
        step = STEP_FLIP;
        this.docId = docId;
        this.currentPageNum = currentPageNum;
        this.pageCount = pageCount;
        this.type = type;
        return this;
    }

    public Transaction makeSyncRequestTransaction() {
        step = STEP_SYNC_REQUEST;
        return this;
    }
}
