/*
 * Holds one static flag shared across the process, starting as false.
 */
package com.galnerel.stbplayer;

public class Global {
    public static boolean app_is_init = false;
}
