/*
 * Holds a single compile-time switch whose value is fixed at true.
 */
package com.prirorex.lame;

public final class BuildFlags {
    public static final boolean ENABLED = true;
}
