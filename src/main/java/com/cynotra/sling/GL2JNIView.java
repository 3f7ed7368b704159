/*
 * Sets up an OpenGL ES 2.0 surface whose renderer forwards surface creation, resizes and frames to
 * GL2JNILib; lastTime, set when the surface is created and updated every frame, turns nanoTime
 * gaps into the seconds each step receives.
 */
package com.cynotra.sling;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface that the native game draws on; its renderer hands each GL thread call to GL2JNILib.
 */
class GL2JNIView extends GLSurfaceView {
	public GL2JNIView(Context context) {
		super(context);
		// This has to come before setRenderer, since GLSurfaceView refuses it once a renderer is
		// set.
		setEGLContextClientVersion(2);
		setRenderer(new Renderer());
	}

	static class Renderer implements GLSurfaceView.Renderer {
		private long lastTime;

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GL2JNILib.init();
			lastTime = System.nanoTime();
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GL2JNILib.reset(width, height);
		}

		public void onDrawFrame(GL10 gl) {
			// The native side moves the game on by the seconds since the previous frame.
			long now = System.nanoTime();
			// A gap of 16,666,667 ns gives a step of about 0.0167 seconds.
			GL2JNILib.step((now - lastTime) / 1e9f);
			lastTime = now;
		}
	}
}
