/*
 * Describes one component order inside a merged order. The merged card turns each one into a
 * sub-row showing its number, status text, name with specs, lesson count and price.
 */
package com.zenvomex.classtable.content.order.bean;

import java.io.Serializable;

public class OrderSubItem implements Serializable {

    private String lessonCoin;
    private String name;
    /**
     * Shown after the order-number label on the sub-row.
     */
    private String orderNoItem;
    private String orderPrice;
    /**
     * The merged card colours the status text green when this is 2 and red otherwise, and colours
     * the price green only when it is 1.
     */
    private int orderStatus;
    private String orderStatusText;
    private String specs;

    public String getLessonCoin() {
        return lessonCoin;
    }

    public String getName() {
        return name;
    }

    public String getOrderNoItem() {
        return orderNoItem;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public String getSpecs() {
        return specs;
    }

    public void setLessonCoin(String lessonCoin) {
        this.lessonCoin = lessonCoin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNoItem(String orderNoItem) {
        this.orderNoItem = orderNoItem;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }
}
