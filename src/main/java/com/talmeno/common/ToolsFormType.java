package com.talmeno.common;

/** The shape tool's kinds. */
public enum ToolsFormType {
    hollow_rectangle, solid_rectangle, hollow_circle, solid_circle
}
