package com.talbedor.ndk;

/**
 * Thin Java front for native pixel-format converters. Every method returns a boolean success flag
 * instead of throwing.
 */
public class YUVTool {
    /**
     * Rotation values are in degrees and are passed as the rotate argument of nv21ToRgba.
     */
    public static final int ROTATE0 = 0;
    public static final int ROTATE180 = 180;
    public static final int ROTATE270 = 270;
    public static final int ROTATE90 = 90;

    /**
     * nv21 to i420
     *
     * @param nv21 In
     * @param width In
     * @param height In
     * @param i420 Out
     * @return result. if success return true, or return false
     */
    public static native boolean nv21ToI420(byte[] nv21, int width, int height, byte[] i420);

    /**
     * nv21 to rgba
     *
     * @param nv21 In
     * @param width In
     * @param height In
     * @param rgba Out
     * @param rotate In
     * @param mirror In
     * @return result. if success return true, or return false
     */
    public static native boolean nv21ToRgba(byte[] nv21, int width, int height, byte[] rgba, int rotate, boolean mirror);

    /**
     * argb to i420.
     *
     * @param argb In.
     * @param width In.
     * @param height In.
     * @param i420 Out
     * @return result. if success return true, or return false
     */
    public static native boolean argbToI420(byte[] argb, int width, int height, byte[] i420);

    /**
     * rgb24 to i420.
     *
     * @param rgb24 In.
     * @param width In.
     * @param height In.
     * @param i420 Out.
     * @return result. if success return true, or return false
     */
    public static native boolean rgb24ToI420(byte[] rgb24, int width, int height, byte[] i420);

    /**
     * yuy2 to i420.
     *
     * @param yuy2 In.
     * @param width In.
     * @param height In.
     * @param i420 Out
     * @return result. if success return true, or return false
     */
    public static native boolean yuy2ToI420(byte[] yuy2, int width, int height, byte[] i420);

    static {
        // Loads libYUVTool when the class is first used. Without it, every native call fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("YUVTool");
    }
}
