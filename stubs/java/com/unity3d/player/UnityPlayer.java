package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). No engine runs
 * here: the view stays empty, messages sent to the scene are recorded in order and logged, and
 * once the view is attached after init the hosting activity's public Init() is called, as the
 * loaded scene does. The scene's other calls into the activity are left to whoever drives a run.
 */
public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    private static final List<String> sentMessages = new ArrayList<>();

    private boolean initCalled;
    private boolean attached;
    private boolean sceneStarted;

    public UnityPlayer(Context context) {
        super(context);
        // Where the engine would render the camera scene: a dark surface, so the controls show.
        setBackgroundColor(0xFF303030);
    }

    /**
     * Recorded as "gameObject.method(message)". There is no scene to receive it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String entry = gameObject + "." + method + "(" + message + ")";
        synchronized (sentMessages) {
            sentMessages.add(entry);
        }
        Log.i(TAG, "UnitySendMessage " + entry);
    }

    /**
     * The messages sent so far, oldest first.
     */
    public static List<String> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    public void init(int glesMode, boolean trueColor) {
        initCalled = true;
        startSceneIfReady();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startSceneIfReady();
    }

    /**
     * The scene starts once, after init and attachment; its start-up calls the host's Init() from
     * outside the current call, as the engine's own thread would.
     */
    private void startSceneIfReady() {
        if (!initCalled || !attached || sceneStarted) {
            return;
        }
        sceneStarted = true;
        post(new Runnable() {
            @Override
            public void run() {
                callHostInit();
            }
        });
    }

    private void callHostInit() {
        Context host = getContext();
        try {
            host.getClass().getMethod("Init").invoke(host);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            Log.w(TAG, "host " + host.getClass().getName() + " has no public Init()");
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /** The stand-in engine does not consume input. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void quit() {
    }
}
