/*
 * Wraps a list of OrderDetail entries as one serializable response object.
 */
package com.zenvomex.classtable.content.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {

    private List<OrderDetail> list;

    public List<OrderDetail> getList() {
        return list;
    }

    public void setList(List<OrderDetail> list) {
        this.list = list;
    }
}
