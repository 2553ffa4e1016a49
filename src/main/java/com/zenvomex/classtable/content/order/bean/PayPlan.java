package com.zenvomex.classtable.content.order.bean;

import java.io.Serializable;

/**
 * One instalment plan: the number of instalments and the price of each.
 */
public class PayPlan implements Serializable {

    private int number;
    private String price;

    public int getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
