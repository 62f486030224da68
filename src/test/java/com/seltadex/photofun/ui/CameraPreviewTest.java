/*
 * Tests the older camera screen, which drives android.hardware.Camera directly through its Preview
 * view. Each test builds the screen with an output file and template resources and fires the
 * preview surface callbacks. It then presses buttons or sends keys and checks the camera shadow,
 * the saved file and the started adjusting screen. The screen's camera field is read by
 * reflection, so tests can inspect the open camera's parameters and preview state. The failure
 * cases cover a file that cannot be written, a busy camera, no back camera and no camera at all.
 */
package com.seltadex.photofun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltadex.photofun.AppTestBase;
import com.seltadex.photofun.R;
import com.seltadex.photofun.ShadowJpegCamera;
import com.seltadex.photofun.ui.activities.ACameraPreview;
import com.seltadex.photofun.ui.activities.AImageAdjusting;
import com.seltadex.photofun.ui.activities.AMain;
import com.seltadex.photofun.ui.activities.Preview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@SuppressWarnings("deprecation")
@Config(shadows = ShadowJpegCamera.class)
public class CameraPreviewTest extends AppTestBase {
    /**
     * One test replaces this before open(), so the value set in the setup is only a default.
     */
    private File output;

    @Before
    public void makeCamerasAndPicture() throws Exception {
        ShadowJpegCamera.installBackAndFront();
        ShadowJpegCamera.jpeg = ShadowJpegCamera.makeJpeg(app.getCacheDir(), 1);
        AMain.DECOR_RES_ID = R.drawable.template_2;
        output = new File(app.getExternalFilesDir(null), "photo.jpg");
    }

    /**
     * Builds and fully starts the screen but leaves the surface alone, so a test that needs no
     * preview can call it directly.
     */
    private ActivityController<ACameraPreview> setup() {
        Intent intent = new Intent(app, ACameraPreview.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))
                .putExtra(ACameraPreview.BUNDLE_IMAGE_TEMPLATE_RES_ID, R.drawable.template_2)
                .putExtra(ACameraPreview.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, R.drawable.template_2_blurred);
        return Robolectric.buildActivity(ACameraPreview.class, intent).setup();
    }

    /**
     * Starts the screen and lets queued work run, then calls surfaceCreated on each callback the
     * fake holder recorded, since the test surface is never created on its own.
     */
    private ACameraPreview open() {
        ACameraPreview screen = setup().get();
        idle();
        // Android creates the preview's surface once it is laid out.
        Preview preview = preview(screen);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return screen;
    }

    /**
     * The Preview is the first child of the camera content view; the mask and the spinner are its
     * second and third.
     */
    private static Preview preview(ACameraPreview screen) {
        return (Preview) ((ViewGroup) screen.findViewById(R.id.a_camera_preview_camera_content)).getChildAt(0);
    }

    /**
     * Reads the screen's private camera field; it is null whenever no camera is open.
     */
    private static Camera camera(ACameraPreview screen) {
        return ReflectionHelpers.getField(screen, "camera");
    }

    /**
     * Clicks take, then waits until an activity start is queued and the screen is finishing. The
     * intent must carry the output Uri and both template IDs, and the decoded file must be 30 by
     * 40.
     */
    private Bitmap takeAndGetResult(ACameraPreview screen) throws Exception {
        screen.findViewById(R.id.a_camera_preview_button_take_pic).performClick();
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null && screen.isFinishing());
        Intent adjusting = nextStarted();
        assertEquals(AImageAdjusting.class.getName(), adjusting.getComponent().getClassName());
        assertEquals(Uri.fromFile(output), adjusting.getParcelableExtra(AImageAdjusting.BUNDLE_URI));
        assertEquals(R.drawable.template_2, adjusting.getIntExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_RES_ID, 0));
        assertEquals(R.drawable.template_2_blurred, adjusting.getIntExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, 0));
        assertTrue(screen.isFinishing());
        Bitmap result = BitmapFactory.decodeFile(output.getPath());
        assertEquals(30, result.getWidth());
        assertEquals(40, result.getHeight());
        return result;
    }

    @Test
    public void previewsTheBackCameraThenTakesAPortraitPicture() throws Exception {
        ACameraPreview screen = open();
        // Camera id 0 is the first one installed, the back camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(screen)).isPreviewing());

        Preview preview = preview(screen);
        assertEquals(320, preview.getMeasuredWidth());
        // 320 divided by the ratio 320/427 comes out close to 427 and is then truncated by the
        // cast.
        assertEquals((int) (320 / (320f / 427f)), preview.getMeasuredHeight());
        Camera.Parameters parameters = camera(screen).getParameters();
        // Both the preview size and the picture size must be 320 wide.
        assertEquals(320, parameters.getPreviewSize().width);
        assertEquals(320, parameters.getPictureSize().width);
        ImageView mask = (ImageView) ((ViewGroup) screen.findViewById(R.id.a_camera_preview_camera_content)).getChildAt(1);
        assertEquals(127, mask.getImageAlpha());

        // Turned by 90 degrees: the red top left quarter is now the top right one.
        assertEquals(1, ShadowJpegCamera.redQuarter(takeAndGetResult(screen)));
    }

    @Test
    public void switchPreviewsTheFrontCameraWhosePicturesAreMirrored() throws Exception {
        ACameraPreview screen = open();
        screen.findViewById(R.id.a_camera_preview_button_switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // After the switch the Preview's isBackCamera flag is false and the new camera is
        // previewing.
        assertFalse(preview(screen).isBackCamera);
        assertTrue(shadowOf(camera(screen)).isPreviewing());

        // Mirrored, then turned: bottom right.
        assertEquals(3, ShadowJpegCamera.redQuarter(takeAndGetResult(screen)));
    }

    @Test
    public void zoomKeysStepTheZoomWithinItsRangeWhenSupported() {
        ACameraPreview screen = open();
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // With the default maximum zoom the key is not consumed, and the zoom stays at 0.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertEquals(0, camera(screen).getParameters().getZoom());

        // The switch that follows opens a camera under the new maximum of 2.
        ShadowJpegCamera.maxZoom = 2;
        screen.findViewById(R.id.a_camera_preview_button_switch_camera).performClick();
        // Starting from 0 with a maximum of 2, three steps up go to 1, then to 2. The third step
        // stays at 2 but is still consumed.
        for (int i = 0; i < 3; i++) {
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        }
        assertEquals(2, camera(screen).getParameters().getZoom());
        // One ACTION_DOWN event serves every key; the key code passed to onKeyDown picks the step,
        // and zoom out lowers 2 to 1.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_ZOOM_OUT, up));
        assertEquals(1, camera(screen).getParameters().getZoom());
        // Two steps down go from 1 to 0, then stay at 0.
        for (int i = 0; i < 2; i++) {
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, up));
        }
        assertEquals(0, camera(screen).getParameters().getZoom());

        // A smooth zoom runs to its end before the next key moves it on.
        ShadowJpegCamera.smoothZoom = true;
        // Opens a fresh camera with smooth zoom switched on.
        screen.findViewById(R.id.a_camera_preview_button_switch_camera).performClick();
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
        // Only the first key started a smooth zoom, to 1; the second was held back while that zoom
        // ran.
        assertEquals(Arrays.asList(1), ShadowJpegCamera.smoothZooms);
        // The zoom listener is taken from the camera by reflection. It is told the zoom has
        // stopped at 1, which frees the next key.
        Camera.OnZoomChangeListener zoomListener = ReflectionHelpers.getField(camera(screen), "mZoomListener");
        zoomListener.onZoomChange(1, true, camera(screen));
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        // The next smooth zoom goes to 2, while the zoom in the parameters stays at 0 because
        // smooth zooms here do not write it.
        assertEquals(Arrays.asList(1, 2), ShadowJpegCamera.smoothZooms);
        assertEquals(0, camera(screen).getParameters().getZoom());
    }

    @Test
    public void aPictureThatCannotBeSavedLetsTheUserTryAgain() throws Exception {
        // Its parent folder does not exist, so writing the picture fails.
        output = new File(app.getCacheDir(), "missing/photo.jpg");
        ACameraPreview screen = open();
        screen.findViewById(R.id.a_camera_preview_button_take_pic).performClick();
        // Waits for the not-saved toast instead of running a fixed number of steps.
        runUntil(() -> app.getString(R.string.camera_picture_not_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The third child is the spinner container, and its first child must be hidden again after
        // the failure.
        ViewGroup spinner = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.a_camera_preview_camera_content)).getChildAt(2);
        assertEquals(View.INVISIBLE, spinner.getChildAt(0).getVisibility());
        // The preview runs again, no other screen is started and this one stays open, so the user
        // can take another picture.
        assertTrue(shadowOf(camera(screen)).isPreviewing());
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aBusyCameraIsToldOfAndNoCameraLeavesNoCrash() {
        // A single back camera, which the shadow reports as busy.
        ShadowJpegCamera.installCameras(Camera.CameraInfo.CAMERA_FACING_BACK);
        ShadowJpegCamera.busy = true;
        // Opening it fails: the screen finishes and shows this text as a toast.
        assertTrue(open().isFinishing());
        assertEquals("Camera not ready. Please try again.", ShadowToast.getTextOfLatestToast());

        // Without a back camera none opens: coming back and a configuration change find none.
        ShadowJpegCamera.installCameras(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Two front cameras and no back one; setup() alone is used, so no surface is created.
        ActivityController<ACameraPreview> controller = setup();
        // Leaving, coming back and then a configuration change must neither throw nor open a
        // camera.
        leaveAndComeBack(controller);
        controller.get().onConfigurationChanged(app.getResources().getConfiguration());
        assertNull(camera(controller.get()));
    }

    @Test
    public void withoutACameraTheScreenFinishes() {
        // With no camera info at all, the screen finishes as soon as it starts.
        ShadowCamera.clearCameraInfo();
        assertTrue(open().isFinishing());
    }
}
