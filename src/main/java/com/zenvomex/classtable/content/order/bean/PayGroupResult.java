/*
 * Groups payment plans under titled sections. The result holds a list of PayGroup, and each
 * PayGroup holds its title, a numeric type and its own list of PayPlan entries.
 */
package com.zenvomex.classtable.content.order.bean;

import java.io.Serializable;
import java.util.List;

public class PayGroupResult implements Serializable {

    private List<PayGroup> payList;

    public List<PayGroup> getPayList() {
        return payList;
    }

    public void setPayList(List<PayGroup> payList) {
        this.payList = payList;
    }

    /**
     * One titled section; its type is carried as a plain int with no meaning assigned here.
     */
    public static class PayGroup implements Serializable {

        private List<PayPlan> list;
        private String title;
        private int type;

        public List<PayPlan> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setList(List<PayPlan> list) {
            this.list = list;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
