/*
 * Carries a customer-service phone number and its service hours as plain strings, with no
 * formatting or checks.
 */
package com.zenvomex.classtable.content.order.bean;

import java.io.Serializable;

public class ServiceContact implements Serializable {

    private String phone;
    private String serviceTime;

    public String getPhone() {
        return phone;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
