package com.renvenia.unit.netease.doodle;

import java.util.List;

/**
 * 白板事务接收接口。
 */

public interface TransactionObserver {
    /**
     * 当收到对方发来的白板事务时触发。
     *
     * @param trans 事务列表
     */
    void onTransaction(String sessionId, List<Transaction> trans);
}
