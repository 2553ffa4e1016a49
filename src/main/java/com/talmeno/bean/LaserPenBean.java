package com.talmeno.bean;

/** Where the teacher's laser pointer is, in percent of the board; (0,0) hides it. */
public class LaserPenBean {
    public double left;
    public double top;
}
