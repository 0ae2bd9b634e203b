/*
 * Turns the camera flash into a steady torch and back, holding one opened camera between calls.
 * Switching on opens the camera only on first use, sets torch mode and starts the preview.
 * Switching off acts only while a camera is held. releaseCamera frees the camera, so the next
 * switch-on opens it again.
 */
package com.almezo.flashlight;

import android.hardware.Camera;

/**
 * Drives the torch through the camera's flash mode.
 */
@SuppressWarnings("deprecation")
public class FlashlightController {
	private Camera camera;
	/**
	 * Set only after a switch fully succeeds, so a failed call leaves the previous state reported.
	 */
	private boolean flashOn = false;

	public boolean isFlashOn() {
		return flashOn;
	}

	public void toggleFlash(boolean on) {
		try {
			if (on) {
				if (camera == null) {
					camera = Camera.open();
				}
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				camera.startPreview();
				flashOn = true;
			} else if (camera != null) {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
				flashOn = false;
			}
		} catch (RuntimeException e) {
			// no camera, or it is in use
			e.printStackTrace();
		}
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		flashOn = false;
	}
}
