package com.js.guide.venice2;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The camera preview of CameraActivity. While the fragment is resumed it holds the back camera
 * open in cameraPreview, which CameraActivity takes the picture with; cameraId names that camera.
 */
public class CameraFragment extends Fragment {

	static CameraPreview cameraPreview;
	static int cameraId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		cameraPreview = new CameraPreview(getActivity());
		return cameraPreview;
	}

	@Override
	public void onResume() {
		super.onResume();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
		try {
			cameraPreview.startCamera(Camera.open(cameraId));
		} catch (RuntimeException e) {
			Log.d("JS", "CameraFragment no camera " + e.getMessage());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (cameraPreview.camera != null) {
			cameraPreview.camera.stopPreview();
			cameraPreview.camera.release();
			cameraPreview.camera = null;
		}
	}
}
