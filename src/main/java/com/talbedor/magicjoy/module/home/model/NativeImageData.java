/*
 * Serializable frame holder: a whole byte buffer plus separate Y, U and V planes, with data
 * length, width, height, camera and a timestamp.
 */
package com.talbedor.magicjoy.module.home.model;

import java.io.Serializable;

public class NativeImageData implements Serializable {

    private static final int MAXSIZE = 3686400;

    public byte[] data = null;
    public byte[] dataY = null;
    public byte[] dataU = null;
    public byte[] dataV = null;

    public int dataLen;

    public int width;
    public int height;
    public int camera;
    public long currentTime;
    public String screenSize;
}
