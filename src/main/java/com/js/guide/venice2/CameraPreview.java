/*
 * Hosts one SurfaceView that shows the live camera preview, and drives the camera from that
 * surface's holder callbacks. surfaceCreated attaches the camera to the surface and sets
 * surfaceReady. surfaceChanged stops the preview, picks and applies the preview and picture sizes,
 * JPEG, focus, flash and shutter settings, then restarts the preview. surfaceDestroyed stops the
 * preview. setCamera or startCamera supply the camera and apply the flash mode held in
 * JsGuideV.flashMode. previewSize is shared with onLayout, which scales the child to the preview's
 * aspect ratio and centres it; surfaceChanged reads camera without a null check, so a camera must
 * be set before the surface changes.
 */
package com.js.guide.venice2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * The whole class is built on the android.hardware.Camera API, which the platform marks
 * deprecated, hence the suppression.
 */
@SuppressWarnings("deprecation")
class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
	private final String logTag = "Preview";
	/**
	 * Filled by setCamera from the camera's parameters each time a non-null camera is set.
	 */
	List<Size> supportedPreviewSizes;
	Camera camera;
	/**
	 * Null until surfaceChanged picks a size; while it is null, onLayout uses the view's own size
	 * as the aspect ratio, so the child fills the view.
	 */
	Camera.Size previewSize;
	/**
	 * Becomes true in surfaceCreated; setCamera requests a layout only after that point.
	 */
	boolean surfaceReady = false;

	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;

	/**
	 * The SurfaceView is the only child, which is what onLayout positions as child 0. Registering
	 * this object as the holder callback lets surface events drive the camera. The push-buffer
	 * type is needed for camera preview on older platform versions; later versions set it
	 * automatically.
	 */
	CameraPreview(Context context) {
		super(context);
		surfaceView = new SurfaceView(context);
		addView(surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Both dimensions must fit within twice the view, and only a strictly larger area replaces the
	 * current best, so of equal areas the first listed wins. Example: view 640x480 gives limits
	 * 1280x960. 1920x1080 is rejected for width, 1280x720 (921,600) beats 640x480 (307,200), so
	 * 1280x720 is returned.
	 */
	private Camera.Size chooseBestPreviewSize(int viewWidth, int viewHeight, // largest preview within twice the view size
			Camera.Parameters parameters) {
		Camera.Size best = null;

		Log.d("JS", "getBestPreviewSize w=" + viewWidth + "h=" + viewHeight);

		final int maxWidth = viewWidth * 2;
		final int maxHeight = viewHeight * 2;

		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			Log.d("JS", "Supported: w=" + size.width + "\th=" + size.height);
			if (size.width <= maxWidth && size.height <= maxHeight) {
				if (best == null) {
					best = size;
				} else {
					int area = size.width * size.height;
					int bestArea = best.width * best.height;

					if (area > bestArea)
						best = size;
				}
			}
		}
		Log.d("JS", "Best Preview Size " + best.width + " x " + best.height);
		Log.d("JS", "Focus modes: " + parameters.getSupportedFocusModes());
		return best;
	}

	/**
	 * Returns the first size in the camera's own list order whose area is below 100,000,000
	 * pixels, not the largest such size, and null when none qualifies. Example: a list starting
	 * with 4000x3000 (12,000,000) returns that size at once.
	 */
	private Camera.Size chooseBestPictureSize(Camera.Parameters parameters) {
		List<Size> localSizes = parameters.getSupportedPictureSizes();

		for (int i = 0; i < localSizes.size(); i++) { // first size under the area limit
			int resultArea = localSizes.get(i).width * localSizes.get(i).height;
			if (resultArea < 100000000) {
				Log.d("JS", "CameraF____ _resultArea = " + resultArea);
				return localSizes.get(i);
			}
		}
		return null;
	}

	/**
	 * A null camera only clears the field. A non-null camera has its flash set from
	 * JsGuideV.flashMode: 0 sets auto, 1 off, 2 on, and any other value keeps the current mode.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		if (this.camera != null) {
			supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();
			// Before the surface exists, surfaceCreated requests the layout itself when no preview
			// size is known.
			if (surfaceReady)
				requestLayout();

			Camera.Parameters params = this.camera.getParameters();
			// getFlashMode returns null when the device has no flash, so flash-less cameras skip
			// the switch.
			if (params.getFlashMode() != null) {

				switch (JsGuideV.flashMode) {
				case 0:
					Log.d("JS", "cameraFrag___________40_");
					params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					break;
				case 1:
					Log.d("JS", "cameraFrag___________41_");
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					break;
				case 2:
					Log.d("JS", "cameraFrag___________42_");
					params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					break;

				}
			}

			// A rejected parameter set is logged and swallowed, so the camera stays usable with
			// its previous settings.
			try {
				this.camera.setParameters(params);
			} catch (Exception e) {
				Log.d("JS", "Error flash setParameters " + e.getMessage());
			}
		}

	}

	/**
	 * Unlike setCamera, this requires a non-null camera, because the preview display is attached
	 * straight after.
	 */
	public void startCamera(Camera camera) {
		setCamera(camera);
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			Log.e(logTag, "IOException caused by setPreviewDisplay()", e);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centres the single child at the preview's aspect ratio inside the view, leaving bands on
		// two sides.
		if (getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			int previewWidth = width;
			int previewHeight = height;
			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
				Log.d("JS", "cameraFrag preview width " + previewWidth + "height " + previewHeight);
			}

			// Center the child SurfaceView within the parent.
			if (width * previewHeight > height * previewWidth) {
				final int scaledChildWidth = previewWidth * height / previewHeight;
				child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
			} else {
				// Example: a 1080x1920 view with a 1920x1080 preview gives 1,166,400, which is not
				// greater than 3,686,400. The height becomes 1080*1080/1920 = 607, and the child
				// spans y 656 to 1263.
				final int scaledChildHeight = previewHeight * width / previewWidth;
				child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// One Parameters object gathers every change and is applied in several setParameters
		// calls, so each later call repeats the earlier settings.
		Camera.Parameters parameters = camera.getParameters();
		// The preview is stopped first because the preview size cannot change while the preview is
		// running; it restarts at the end.
		camera.stopPreview();

		Log.d("JS", "Surface changed" + width + "___" + height);

		// Chosen here but only applied near the end, after the flash and shutter updates.
		Size pictureSize = chooseBestPictureSize(parameters);

		Size size = chooseBestPreviewSize(width, height, parameters);
		parameters.setPreviewSize(size.width, size.height);
		// The child is laid out to the preview's aspect ratio once its size is known.
		if (!size.equals(previewSize)) {
			previewSize = size;
			requestLayout();
		}

		parameters.setPictureFormat(ImageFormat.JPEG);

		// 100 is the highest value of the 1 to 100 JPEG quality range.
		parameters.setJpegQuality(100);
		// Continuous focus is set only when it is listed as supported, so the next setParameters
		// call is not rejected for it.
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
															
		// Uses the same flash mapping as setCamera. On a device without flash this setParameters
		// call is skipped, but the next one applies the same settings.
		if (parameters.getFlashMode() != null) {

			Log.d("JS", "flash setParameters begin" + parameters.getFlashMode());

			switch (JsGuideV.flashMode) {
			case 0:
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				break;
			case 1:
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				break;
			case 2:
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				break;
			}
			try {

				camera.setParameters(parameters);
				Log.d("JS", "flash setParameters ended" + parameters.getFlashMode());

			} catch (Exception e) {
				Log.d("JS", "Error flash setParameters " + e.getMessage());
			}
		}
		// Disable camera sound
		Camera.CameraInfo camInfo = new Camera.CameraInfo();
		// Looks up the camera info for CameraFragment.cameraId to learn whether the shutter sound
		// may be turned off.
		Camera.getCameraInfo(CameraFragment.cameraId, camInfo);
		// only where the device allows it
		if (camInfo.canDisableShutterSound) {
			camera.enableShutterSound(false);
		}
		try {
			// A failure here is only logged; the picture-size step below still runs.
			camera.setParameters(parameters);
		} catch (Exception e) {
			Log.d("JS", "Error sound Parameters " + e.getMessage());

		}

		// PictureSIZE.
		parameters.setPictureSize(pictureSize.width, pictureSize.height);
		Log.d("JS", "setPictureSize" + width + "___" + height);
		// Rotation 0 leaves JPEG pictures in the sensor's own orientation.
		parameters.setRotation(0);
		// Set the camera with all parameters
		try {
			camera.setParameters(parameters);
		} catch (Exception e) {
			Log.d("JS", "Error camera setParameters " + e.getMessage());
		}

		try {
			// Started last so that the preview runs with every setting above in place; a failure
			// is logged and the preview stays stopped.
			camera.startPreview();
		} catch (Exception e) {
			Log.d("JS", "Error starting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			// If no camera is set yet, startCamera attaches the display later.
			if (camera != null) {
				camera.setPreviewDisplay(holder);

			}
		} catch (IOException e) {
			Log.e(logTag, "IOException caused by setPreviewDisplay()", e);
		}

		// Without a preview size, this layout makes the child fill the view until surfaceChanged
		// supplies the real ratio.
		if (previewSize == null)
			requestLayout();

		surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Only stops the preview; the camera object itself is kept by this view.
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
