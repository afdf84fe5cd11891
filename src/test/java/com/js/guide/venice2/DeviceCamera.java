/*
 * Replaces Camera.takePicture for tests: the shutter callback runs first, then the JPEG callback
 * receives an 8 by 8 JPEG written with ImageIO. Code that saves photos and reads their EXIF data
 * therefore works on real JPEG bytes. The raw callback is never called, and the camera argument
 * passed on is null.
 */
package com.js.guide.venice2;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** A camera as a device has it: the picture it hands on is a JPEG image. */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        shutter.onShutter();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        jpeg.onPictureTaken(picture.toByteArray(), null);
    }
}
