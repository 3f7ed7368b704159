/*
 * Declares the static native entry points of the gl2jni library, which the static initializer
 * loads when the class is first used. touchended is the only call that returns a value, an action
 * code that the activity acts on.
 */
package com.cynotra.sling;

import android.content.res.AssetManager;

public class GL2JNILib {
	public static native void init();
    public static native void reset(int width, int height);
    public static native void step(float fElapsed);
    public static native void pause();
    public static native void resume();
    public static native void touchbegan(float x, float y);
    public static native void touchmoved(float x, float y);
    public static native int touchended(float x, float y);
    public static native void clean();
    public static native void setlocalcn();
    public static native void setupdir(String dir);
    public static native void asset(AssetManager mgr);
	public static native void adshow(int height);
    
    static 
    {
        System.loadLibrary("gl2jni");
    }
}
