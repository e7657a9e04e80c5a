/*
 * Opens one camera through the legacy android.hardware.Camera API with an NV21 preview at the size
 * held in pre_w and pre_h. cammeraIndex remembers the chosen camera. The first open picks it
 * (front first, then back), and switchCamera changes it afterwards. Every startingOpenCamera call
 * releases any camera already open before opening again, and destroy releases it for good.
 * SwitchCameraSize and switchCamera only change fields, so their effect shows on the next
 * startingOpenCamera call.
 */
package com.talbedor.magicjoy.util;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.snail.base.log.L;

public class CameraHelper {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built helper
     * to other threads.
     */
    private static volatile CameraHelper helper = null;

    private Camera mCamera;
    private Camera.PreviewCallback callback;
    /**
     * Preview size used at the next open; SwitchCameraSize sets it, and the default is 1280x720.
     */
    public int pre_w = 1280;
    public int pre_h = 720;


    /**
     * Set only when openCamera makes its own first choice of camera.
     */
    private boolean isFront;
    /**
     * -1 means no camera has been chosen yet; openCamera then tries the front camera, then the
     * back one.
     */
    public int cammeraIndex = -1;
    public int cammera = 1;
    /**
     * 1 after FindFrontCamera found a camera, 2 after FindBackCamera did; switchCamera reads it to
     * pick the other side.
     */
    public int switchCamera = 1;

    private CameraHelper() {
    }

    public static CameraHelper getInstance() {
        if (helper == null) {
            synchronized (CameraHelper.class) {
                if (helper == null) {
                    helper = new CameraHelper();
                }
            }
        }
        return helper;
    }

    public Camera startingOpenCamera() {

        return getCamera(pre_w, pre_h);

    }

    /**
     * Returns null when openCamera failed. The preview size is not checked against the supported
     * sizes before setParameters.
     */
    private Camera getCamera(int w, int h) {
        openCamera();
        if (mCamera != null) {
            Camera.Parameters p = mCamera.getParameters();
            p.setPreviewFormat(ImageFormat.NV21);
            p.setPreviewSize(w, h);
            p.getSupportedPreviewFpsRange();
            // Holds 4 bytes per pixel: at 1280x720 that is 3,686,400 bytes, while an NV21 frame
            // needs w*h*3/2 = 1,382,400.
            byte[] bytes = new byte[w * h * 4];
            mCamera.addCallbackBuffer(bytes);
            mCamera.setParameters(p);

            return mCamera;
        }
        return null;
    }

    /**
     * Releases the open camera and sets the new size. "2" and "3" both give 640x480. Any other
     * string changes nothing and leaves the camera open, and a null string throws
     * NullPointerException in the switch.
     */
    public void SwitchCameraSize(String size) {
        switch (size) {
            case "1":
                closeCamera();
                pre_w = 1280;
                pre_h = 720;

                break;
            case "2":
                closeCamera();
                pre_w = 640;
                pre_h = 480;

                break;
            case "3":
                closeCamera();
                pre_w = 640;
                pre_h = 480;

                break;

        }

    }


    /**
     * After this, startingOpenCamera opens again with the same cammeraIndex and size.
     */
    public void destroy() {
        closeCamera();
        callback = null;
        mCamera = null;
    }

    /**
     * If the front camera was last found (1), the back one is chosen; otherwise the front. When no
     * camera faces the wanted way, the index becomes -1, so the next open falls back to front,
     * then back.
     */
    public void switchCamera() {
        if (switchCamera == 1) {
            cammeraIndex = FindBackCamera();
        } else {
            cammeraIndex = FindFrontCamera();
        }
    }

    /**
     * Closing first means any previously opened camera is released before a new one is opened.
     */
    private void openCamera() {

        closeCamera();

        if (cammeraIndex == -1) {
            cammeraIndex = FindFrontCamera();
            if (cammeraIndex == -1) {
                cammeraIndex = FindBackCamera();
                isFront = false;
            } else {
                isFront = true;
            }
        }

        try {
            System.out.println("CameraHelper cammeraIndex---> " + cammeraIndex);
            mCamera = Camera.open(cammeraIndex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            closeCamera();
            L.d("camera open failed");
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Returns the first front-facing index and sets switchCamera to 1 as a side effect; with none
     * it returns -1 and leaves switchCamera alone.
     */
    private int FindFrontCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                switchCamera = 1;
                return camIdx;
            }
        }

        return -1;
    }

    /**
     * Same scan for a back-facing camera; it sets switchCamera to 2 when one is found.
     */
    private int FindBackCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                switchCamera = 2;
                return camIdx;
            }
        }

        return -1;
    }
}
