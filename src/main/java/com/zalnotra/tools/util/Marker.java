/*
 * Empty class with no fields or methods, holding no state.
 */
package com.zalnotra.tools.util;

public class Marker {}
