package com.talmeno.common;

/** The whiteboard tool in hand: none (pan), pen, text, shape or eraser. */
public enum ToolsType {
    defaule, pen, font, form, eraser
}
