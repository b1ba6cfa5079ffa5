/*
 * Per-state order totals returned by DataSource.getOrderCounts: orders awaiting payment, shipment,
 * receipt and comment. Each total is an int that reads 0 until set, and the class is Serializable
 * through BaseInfo.
 */
package com.cydelio.shoes.data;

public class OrderCounts extends BaseInfo{
    /**
     * Fields and accessors hold plain counts, and nothing here keeps them non-negative.
     */
    private int waitCommentCount;
    private int waitReceiveCount;
    private int waitSendCount;
    private int waitPayCount;

    public int getWaitPayCount() {
        return waitPayCount;
    }

    public void setWaitPayCount(int waitPayCount) {
        this.waitPayCount = waitPayCount;
    }

    public int getWaitSendCount() {
        return waitSendCount;
    }

    public void setWaitSendCount(int waitSendCount) {
        this.waitSendCount = waitSendCount;
    }

    public int getWaitReceiveCount() {
        return waitReceiveCount;
    }

    public void setWaitReceiveCount(int waitReceiveCount) {
        this.waitReceiveCount = waitReceiveCount;
    }

    public int getWaitCommentCount() {
        return waitCommentCount;
    }

    public void setWaitCommentCount(int waitCommentCount) {
        this.waitCommentCount = waitCommentCount;
    }
}
