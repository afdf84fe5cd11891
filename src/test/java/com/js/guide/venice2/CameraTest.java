/*
 * Tests the camera screen, reached by long-clicking a detail page, and the picture button that
 * cycles the guide's pictures and the user's own shots. The DeviceCamera shadow hands back a real
 * JPEG, so pressing the shutter view writes a file under ExternalStorage.getPhotoDir. Each test
 * turns on the photo settings, fixes a location and grants permissions before AppStart.toMainMenu
 * runs the start. The tests then check the file name, the site's picture count, the EXIF position,
 * the preview parameters, permission requests and the cycling state held in JsGuideV statics.
 */
package com.js.guide.venice2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Photos of a place: the camera from a detail page, and the user's album on that page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CameraTest {

    @Before
    public void backCamera() {
        // Registers one back-facing camera as id 0 before each test, so the camera screen has a
        // camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * The Basilica's page, with the photos and my-photos settings on and their permissions granted,
     * as the settings leave them.
     */
    private static ContentActivityPager sitePage(String... granted) throws Exception {
        // Settings and permissions come first, then the start; district page 0, row 1 is the
        // Basilica in these tests.
        photosOn(granted);
        return DetailTest.openDetail(0, 1);
    }

    private static JsGuideV photosOn(String... granted) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("photos", true).putBoolean("see_myphotos", true).commit();
        // These coordinates are the ones the geotag test later reads back from the EXIF data.
        AppStart.locateAt(45.43410, 12.33880);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return AppStart.toMainMenu();
    }

    private static CameraActivity openCamera(ContentActivityPager page) {
        // A long click on the shown page is what starts CameraActivity; the class name check
        // guards against some other screen being started.
        DetailTest.currentPage(page).performLongClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, started).setup().get();
    }

    @Test
    public void aShotIsSavedNamedCountedDatedAndGeotagged() throws Exception {
        ContentActivityPager page = sitePage(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        CameraActivity camera = openCamera(page);
        String nop = SiteDatabase.getSiteNopById(Integer.toString(JsGuideV.siteId));
        int before = SiteDatabase.getSitePicCountByNop(nop);
        // The activity's root layout; in every test here, clicking its child 1 takes the picture.
        ViewGroup screen = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(1).performClick();

        // One click gives exactly one file, so the photo folder must hold nothing else at this
        // point.
        File[] shots = ExternalStorage.getPhotoDir(camera).listFiles();
        assertEquals(1, shots.length);
        String name = shots[0].getName();
        // The name is v_, the site's nop, _1_, fourteen digits and .jpg; the restaurant shot below
        // gets _2_ in that place instead.
        assertTrue(name, name.matches("v_" + nop + "_1_[0-9]{14}\\.jpg"));
        assertEquals(before + 1, SiteDatabase.getSitePicCountByNop(nop));
        ExifInterface exif = new ExifInterface(shots[0].getPath());
        float[] place = new float[2];
        assertTrue(exif.getLatLong(place));
        // The EXIF latitude and longitude must match the fix from locateAt to within 1e-4 degrees.
        assertArrayEquals(new float[] {45.43410f, 12.33880f}, place, 1e-4f);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aRestaurantShotIsNamedForItAndCountsForNoSite() throws Exception {
        JsGuideV hub = photosOn(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Opens restaurants from menu 4, row 0; clicking row 1 of its first page opens the place
        // whose shot is named with gislon.
        LesSites restaurants = RestaurantsShopsTest.open(hub, 4, 0, LesRestaus.class);
        shadowOf(SitesTest.pageList(restaurants, 0)).performItemClick(1);
        ContentActivityPager page = Robolectric.buildActivity(ContentActivityPager.class,
                shadowOf(restaurants).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CameraActivity camera = openCamera(page);
        // The Basilica's count is read before the shot, so the test can show that a restaurant
        // shot adds to no site.
        int basilica = SiteDatabase.getSitePicCountByNop("basilica");
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();

        String name = ExternalStorage.getPhotoDir(camera).listFiles()[0].getName();
        assertTrue(name, name.matches("v_gislon_2_[0-9]{14}\\.jpg"));
        assertEquals(basilica, SiteDatabase.getSitePicCountByNop("basilica"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void thePreviewTakesTheCamerasSizesAndFocusModes() throws Exception {
        openCamera(sitePage(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
        CameraPreview preview = CameraFragment.cameraPreview;
        // surfaceChanged with a 480 by 800 surface sets the parameters; the test then expects a
        // preview 640 wide, a picture 320 wide and auto focus.
        preview.surfaceChanged(preview.surfaceHolder, PixelFormat.RGBA_8888, 480, 800);
        Camera.Parameters set = preview.camera.getParameters();
        assertEquals(640, set.getPreviewSize().width);
        // The picture size is the camera's first listed one, and its only focus mode stays.
        assertEquals(320, set.getPictureSize().width);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, set.getFocusMode());
        // After a 480 by 800 layout the child is 360 high, which is 480 × 3/4, a 4:3 shape across
        // the full 480 width.
        preview.layout(0, 0, 480, 800);
        assertEquals(360, preview.getChildAt(0).getHeight());
    }

    @Test
    public void theCameraAsksForWhatItLacks() throws Exception {
        // Only storage is granted, so the screen requests CAMERA and finishes.
        CameraActivity camera = openCamera(sitePage(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(camera.isFinishing());

        // With storage denied as well, a direct start carrying only a theme extra shows the
        // storage toast and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("theme", 0)).setup().get();
        assertEquals("The photo cannot be stored", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void cameraButtonCyclesTheGuidePicturesThenTheUsersShots() throws Exception {
        ContentActivityPager page = sitePage(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        View shown = DetailTest.currentPage(page);
        Button cam = shown.findViewById(R.id.button_cam);
        // The label "2" matches the two guide images that the clicks below cycle through before
        // coming back round.
        assertEquals("2", cam.getText().toString());
        // The picture counter is a static of the process; a fresh process starts it at 0.
        JsGuideV.currentPicIndex = 0;
        cam.performClick();
        assertEquals("v_basilica1_img", JsGuideV.lastImageName);
        assertEquals("The golden mosaics", DetailTest.text(shown, R.id.textView2));
        cam.performClick();
        assertEquals("v_basilica_img", JsGuideV.lastImageName);
        assertEquals("The facade", DetailTest.text(shown, R.id.textView2));

        // With no photo of its own yet, the long click only toasts and displayMode stays at 0.
        cam.performLongClick();
        assertEquals("You have no photo of this place yet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, JsGuideV.displayMode);

        // After one shot, a long click sets displayMode to 1, and a click then shows that shot;
        // lastMyPhotoName is its file name without ".jpg".
        CameraActivity camera = openCamera(page);
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        File shot = ExternalStorage.getPhotoDir(camera).listFiles()[0];
        cam.performLongClick();
        assertEquals(1, JsGuideV.displayMode);
        cam.performClick();
        // The main looper is run before the fields are read, so work the click queued has
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shot.getName(), JsGuideV.lastMyPhotoName + ".jpg");
        assertEquals(1, JsGuideV.lastImageIsMyPhoto);
    }
}
