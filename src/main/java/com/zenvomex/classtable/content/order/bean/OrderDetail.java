/*
 * Holds one order as delivered by the order data: its number, names, price strings, status,
 * creation and display times, and the payment deadline. The order cards read it when they bind a
 * row. They also write expireTimeShow back into it, so the countdown they compute is stored on
 * this object. A merged order carries its component orders in orderMergeData, which the merged
 * card draws as sub-rows.
 */
package com.zenvomex.classtable.content.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

    private String createTime;
    private String lessonBagName;
    /**
     * Lesson count kept as text; the cards place it unchanged in the class-count line.
     */
    private String lessonCoinAll;
    private String orderNo;
    private int orderType;
    /**
     * Price stays a string and is shown as-is, with the yen sign drawn by a separate view.
     */
    private String price;
    private String priceMerge;
    private String productName;
    private String showTime;
    private int status;//	订单状态(1 未支付 2 支付成功) int
    private String statusCN;//	订单状态中文	string
    /**
     * Seconds left to pay as of the moment the data was fetched. The cards subtract from it the
     * time elapsed since getDataTime, divided by 1000.
     */
    private long expireTime;//过期时间
    /**
     * Derived by the cards and clamped to zero. For example, expireTime 900 with 30,500 ms elapsed
     * gives 900 - 30 = 870.
     */
    private long expireTimeShow;//过期还剩余时间

    public long getExpireTimeShow() {
        return expireTimeShow;
    }

    public void setExpireTimeShow(long expireTimeShow) {
        this.expireTimeShow = expireTimeShow;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Compared with System.currentTimeMillis, so it is in milliseconds. If it is left at 0, the
     * elapsed offset is the whole epoch time and the countdown clamps to 0.
     */
    private long getDataTime;//	接口获取到数据时间

    public long getGetDataTime() {
        return getDataTime;
    }

    public void setGetDataTime(long getDataTime) {
        this.getDataTime = getDataTime;
    }

    /**
     * Component orders of a merged order; the merged card adds one sub-row per entry, in list
     * order.
     */
    private List<OrderSubItem> orderMergeData;

    public String getCreateTime() {
        return createTime;
    }

    public String getLessonBagName() {
        return lessonBagName;
    }

    public String getLessonCoinAll() {
        return lessonCoinAll;
    }

    public List<OrderSubItem> getOrderMergeData() {
        return orderMergeData;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceMerge() {
        return priceMerge;
    }

    public String getProductName() {
        return productName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusCN() {
        return statusCN;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLessonBagName(String lessonBagName) {
        this.lessonBagName = lessonBagName;
    }

    public void setLessonCoinAll(String lessonCoinAll) {
        this.lessonCoinAll = lessonCoinAll;
    }

    public void setOrderMergeData(List<OrderSubItem> orderMergeData) {
        this.orderMergeData = orderMergeData;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceMerge(String priceMerge) {
        this.priceMerge = priceMerge;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusCN(String statusCN) {
        this.statusCN = statusCN;
    }
}
