package com.talmeno.common;

/** The pen tool's kinds: marker, highlighter (see-through marker), straight line, arrow. */
public enum ToolsPenType {
    fountainPen, nitePen, line, arrows
}
