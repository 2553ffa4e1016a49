package com.zenvomex.classtable.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Days of one month that have lessons, each as "yyyy-M-d".
 */
public class ClassTableResponse implements Serializable {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
