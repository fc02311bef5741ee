// Stand-in for GSYVideoPlayer's Debuger (com.shuyu.gsyvideoplayer.utils), which no registry serves.
package com.shuyu.gsyvideoplayer.utils;

public class Debuger {
    private static boolean debug = true;

    public static void disable() {
        debug = false;
    }
}
