/*
 * Holds shared static state: two ints that start at zero and six Bitmap references that stay null
 * until assigned.
 */
package com.example.utils;

import android.graphics.Bitmap;

public class DI_Utils {
    public static int width;  //全局变量用来存储手机的宽度
    public static int height;//全局使用
    public static Bitmap clockmask;
    public static Bitmap saveBit;
    public static Bitmap dialpad;//时钟表盘
    public static Bitmap minutes;//分针
    public static Bitmap hours;//时针
    public static Bitmap seconds;//秒针
}
