/*
 * Drives the fragment-based camera screen from launch to hand-over under Robolectric, with the
 * camera shadow supplying a back camera, a front camera and a fixed JPEG. The setup launches the
 * screen with an output file and two template resources, then fires the preview surface callbacks
 * by hand. Each test then presses the take or switch button and works through the confirmation
 * fragment. The picture lands in the output file, and accepting it must start the adjusting screen
 * with the same Uri and the same templates. The tests share the shadow's static state and the
 * static decor resource, so the setup sets both before each run.
 */
package com.seltadex.photofun.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.seltadex.photofun.AppTestBase;
import com.seltadex.photofun.R;
import com.seltadex.photofun.ShadowJpegCamera;
import com.seltadex.photofun.cwac.cam2.CameraFragment;
import com.seltadex.photofun.cwac.cam2.ConfirmationFragment;
import com.seltadex.photofun.cwac.cam2.Facing;
import com.seltadex.photofun.ui.activities.ACameraPreviewCWAC;
import com.seltadex.photofun.ui.activities.AImageAdjusting;
import com.seltadex.photofun.ui.activities.AMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

@Config(shadows = ShadowJpegCamera.class)
public class CameraCwacTest extends AppTestBase {
    /**
     * The file the screen is told to write to through EXTRA_OUTPUT; the tests read it back to
     * check the picture.
     */
    private File output;
    private ActivityController<ACameraPreviewCWAC> controller;
    private ACameraPreviewCWAC screen;
    /**
     * The take-picture and switch-camera buttons, kept so tests can check that both go disabled
     * while the camera is busy.
     */
    private View take, change;

    @Before
    public void openCameraScreen() throws Exception {
        ShadowJpegCamera.installBackAndFront();
        // The saved file is later compared byte for byte with this array, so the shadow must hand
        // out exactly these bytes.
        ShadowJpegCamera.jpeg = ShadowJpegCamera.makeJpeg(app.getCacheDir(), 6);
        // A static field, so its value would carry over from an earlier test unless it is set
        // here.
        AMain.DECOR_RES_ID = R.drawable.template_1;
        output = new File(app.getExternalFilesDir(null), "photo.jpg");
        Intent intent = new Intent(app, ACameraPreviewCWAC.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))
                .putExtra(ACameraPreviewCWAC.BUNDLE_IMAGE_TEMPLATE_RES_ID, R.drawable.template_1)
                .putExtra(ACameraPreviewCWAC.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, R.drawable.template_1_blurred);
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle that follows lets queued work run.
        controller = Robolectric.buildActivity(ACameraPreviewCWAC.class, intent).setup();
        screen = controller.get();
        idle();
        take = screen.findViewById(R.id.a_camera_preview_button_take_pic);
        change = screen.findViewById(R.id.a_camera_preview_button_switch_camera);

        // Android creates the preview's surface once it is laid out.
        SurfaceView preview = (SurfaceView) ((ViewGroup) cameraFragment().getView()).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Lets the work posted by the surface callbacks finish before any test starts.
        idle();
    }

    /**
     * Finds the fragment whose tag is its canonical class name; gives null if no fragment carries
     * that tag.
     */
    private CameraFragment cameraFragment() {
        return (CameraFragment) screen.getFragmentManager().findFragmentByTag(CameraFragment.class.getCanonicalName());
    }

    private ConfirmationFragment confirmation() {
        return (ConfirmationFragment) screen.getFragmentManager().findFragmentByTag(ConfirmationFragment.class.getCanonicalName());
    }

    private void assertButtonsEnabled(boolean enabled) {
        assertEquals(enabled, take.isEnabled());
        assertEquals(enabled, change.isEnabled());
    }

    /**
     * The button row is the second child of the confirmation's root view. Every button whose label
     * equals text exactly is clicked, and a label that matches nothing clicks nothing.
     */
    private void clickConfirmation(String text) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) confirmation().getView()).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Waits until some activity start is queued, since the hand-over need not happen inside the
     * click. The intent must name the adjusting screen and carry the output Uri and both template
     * IDs; a missing template extra reads as 0. Decoding gives null if the file is not a readable
     * image.
     */
    private Bitmap acceptAndGetResult() throws Exception {
        clickConfirmation("OK");
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent adjusting = nextStarted();
        assertEquals(AImageAdjusting.class.getName(), adjusting.getComponent().getClassName());
        assertEquals(Uri.fromFile(output), adjusting.getParcelableExtra(AImageAdjusting.BUNDLE_URI));
        assertEquals(R.drawable.template_1, adjusting.getIntExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_RES_ID, 0));
        assertEquals(R.drawable.template_1_blurred, adjusting.getIntExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, 0));
        return BitmapFactory.decodeFile(output.getPath());
    }

    @Test
    public void takeConfirmAndHandOverToAdjusting() throws Exception {
        View card = screen.findViewById(R.id.a_share_image_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card keeps a 320 by 427 shape, so its width over its height must lie within 0.01 of
        // about 0.749.
        assertEquals(320f / 427f, card.getWidth() / (float) card.getHeight(), 0.01f);
        assertNotNull(((ImageView) screen.findViewById(R.id.a_camera_preview_bckgnd)).getDrawable());
        // Image alpha runs from 0 to 255, so 127 draws the mask at about half strength.
        assertEquals(127, ((ImageView) screen.findViewById(R.id.a_camera_image_mask)).getImageAlpha());
        assertTrue(cameraFragment().isVisible());
        assertButtonsEnabled(true);

        take.performClick();
        // Both buttons go disabled at once on the click, before any queued work runs.
        assertButtonsEnabled(false);
        idle();
        // Before OK the file holds the camera's bytes unchanged; the turned picture is only read
        // after accepting.
        assertArrayEquals(ShadowJpegCamera.jpeg, Files.readAllBytes(output.toPath()));
        assertTrue(confirmation().isVisible());
        assertFalse(cameraFragment().isVisible());
        assertButtonsEnabled(true);

        Bitmap result = acceptAndGetResult();
        // 30 wide by 40 high: a portrait picture.
        assertEquals(30, result.getWidth());
        assertEquals(40, result.getHeight());
        // Turned by 90 degrees: the red top left quarter is now the top right one.
        assertEquals(1, ShadowJpegCamera.redQuarter(result));
    }

    @Test
    public void switchOpensTheFrontCameraWhosePicturesAreMirrored() throws Exception {
        change.performClick();
        // Switching also disables both buttons until the other camera is open.
        assertButtonsEnabled(false);
        idle();
        assertEquals(Facing.FRONT, cameraFragment().getFacing());
        // Camera id 1 is the second installed camera, the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertButtonsEnabled(true);

        take.performClick();
        idle();
        // Turned, then mirrored: top left.
        assertEquals(0, ShadowJpegCamera.redQuarter(acceptAndGetResult()));
    }

    @Test
    public void cancelFinishesTheScreen() {
        take.performClick();
        idle();
        // Cancel on the confirmation must finish the screen and report RESULT_CANCELED to the
        // caller.
        clickConfirmation("Cancel");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void pausingGivesTheButtonsBack() {
        take.performClick();
        assertButtonsEnabled(false);
        // Pausing while a capture is pending still re-enables both buttons.
        controller.pause();
        assertButtonsEnabled(true);
    }
}
