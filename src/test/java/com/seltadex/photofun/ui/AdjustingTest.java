/*
 * Robolectric tests of the photo-adjusting screen. Each opens AImageAdjusting with template 1 and
 * a photo given by URI or path, drives it with made-up touches and clicks, then checks the
 * composed bitmap in AImageAdjusting.m_BitmapFinal, which views show, how the tutorial's tick
 * carries to later openings, and how photos are loaded or left out.
 */
package com.seltadex.photofun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.seltadex.photofun.AppTestBase;
import com.seltadex.photofun.R;
import com.seltadex.photofun.ui.activities.AImageAdjusting;
import com.seltadex.photofun.ui.activities.AShareImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

public class AdjustingTest extends AppTestBase {
    /**
     * Every channel is 100, so isPhoto can spot photo pixels before brightness (100) and after a
     * full brightness step (200).
     */
    private static final int GREY = Color.rgb(100, 100, 100);

    /** A photo file of that size, all grey. */
    private File photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        // The same file name each time, so a later photo overwrites an earlier one; screens
        // already opened have read theirs.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The extra key picks the loading path; a null photo fails the Uri test and goes in as a null
     * String.
     */
    private ActivityController<AImageAdjusting> open(String extra, Object photo) {
        Intent intent = new Intent(app, AImageAdjusting.class)
                .putExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_RES_ID, R.drawable.template_1)
                .putExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, R.drawable.template_1_blurred);
        if (photo instanceof Uri) {
            intent.putExtra(extra, (Uri) photo);
        } else {
            intent.putExtra(extra, (String) photo);
        }
        ActivityController<AImageAdjusting> controller = Robolectric.buildActivity(AImageAdjusting.class, intent).setup();
        idle();
        return controller;
    }

    private static ImageView adjustingView(AImageAdjusting screen) {
        // Relies on the layout order: child 0 of the content is the photo view, child 1 a frame
        // whose first child is the template mask.
        return (ImageView) ((ViewGroup) screen.findViewById(R.id.a_photo_adjust_content)).getChildAt(0);
    }

    private static ImageView mask(AImageAdjusting screen) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.a_photo_adjust_content)).getChildAt(1);
        return (ImageView) frame.getChildAt(0);
    }

    private static MotionEvent touch(int action, float... xy) {
        // xy holds x,y pairs, one per pointer, with pointer ids 0, 1 by index; a pointer action
        // must carry its index in the action bits, as the pinch below does.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static boolean isPhoto(int pixel, int grey) {
        // Opaque, with red and blue within 3 of the expected grey; green is not checked.
        return Color.alpha(pixel) == 255 && Math.abs(Color.red(pixel) - grey) < 4 && Math.abs(Color.blue(pixel) - grey) < 4;
    }

    private static boolean visible(AImageAdjusting screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void fitThePhotoUnderTheTemplateThenShareIt() throws Exception {
        AImageAdjusting screen = open(AImageAdjusting.BUNDLE_URI, Uri.fromFile(photo(100, 100))).get();
        View card = screen.findViewById(R.id.a_share_image_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(320f / 427f, card.getWidth() / (float) card.getHeight(), 0.01f);
        // 100 px wide means this small photo is not subsampled.
        assertEquals(100, adjustingView(screen).getDrawable().getIntrinsicWidth());

        // The photo, 100x100, sits in the middle of the card: drag it 60 px right, then pinch it
        // to twice its size about its centre.
        ImageView view = adjustingView(screen);
        int cx = card.getWidth() / 2, cy = card.getHeight() / 2;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        // Touching the photo turns the mask half transparent and lifting the finger makes it
        // opaque again.
        assertEquals(127, mask(screen).getImageAlpha());
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx + 60, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 60, cy));
        assertEquals(255, mask(screen).getImageAlpha());
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx + 40, cy));
        // Both fingers down give a centre of cx + 60 and a span of 40. The move keeps the centre
        // and doubles the span to 80, so the photo scales by 2 about cx + 60; the pointer-up then
        // takes the remaining finger as the new centre, so the final up moves nothing.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx + 40, cy, cx + 80, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx + 20, cy, cx + 100, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx + 20, cy, cx + 100, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 20, cy));

        // The button shows the bar and the overlay; progress 100 adds (100 - 50) * 2 = 100 to each
        // channel, turning grey 100 into 200.
        screen.findViewById(R.id.a_image_adjusting_button_brightness).performClick();
        assertTrue(visible(screen, R.id.a_image_adjusting_brightness_bar));
        assertTrue(visible(screen, R.id.a_image_adjusting_clickable_overlay));
        ((SeekBar) screen.findViewById(R.id.a_image_adjusting_brightness_bar)).setProgress(100);

        screen.findViewById(R.id.a_photo_adjust_button_valid).performClick();
        Bitmap result = AImageAdjusting.m_BitmapFinal;
        assertEquals(card.getWidth(), result.getWidth());
        assertEquals(card.getHeight(), result.getHeight());
        // After the drag the photo spans cx + 10 to cx + 110 and cy ± 50; the pinch maps that to
        // cx - 40 to cx + 160 and cy ± 100. So cy + 75 lies inside, cx - 50 is outside, and cx -
        // 30 and cx + 150 (or the last column if that is past the edge) are brightened photo.
        int below = cy + 75;
        assertFalse(isPhoto(result.getPixel(cx - 50, below), 100));
        assertTrue(isPhoto(result.getPixel(cx - 30, below), 200));
        assertTrue(isPhoto(result.getPixel(cx + 150 > card.getWidth() ? card.getWidth() - 1 : cx + 150, below), 200));
        // A pixel near the top is expected to hold this exact colour, so the brightness shift,
        // which only the photo takes, has not reached it.
        assertEquals(Color.rgb(93, 64, 55), result.getPixel(cx, card.getHeight() / 6));

        // Pressing valid both composes the bitmap and starts the share screen with the blurred
        // template.
        Intent share = nextStarted();
        assertEquals(AShareImage.class.getName(), share.getComponent().getClassName());
        assertEquals(R.drawable.template_1_blurred, share.getIntExtra(AShareImage.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, 0));
    }

    @Test
    public void theBrightnessBarHidesByItsButtonTheOverlayAndBack() throws Exception {
        ActivityController<AImageAdjusting> controller = open(AImageAdjusting.BUNDLE_URI, Uri.fromFile(photo(10, 10)));
        AImageAdjusting screen = controller.get();
        View button = screen.findViewById(R.id.a_image_adjusting_button_brightness);

        button.performClick();
        // A second click on the button hides the bar again.
        button.performClick();
        assertFalse(visible(screen, R.id.a_image_adjusting_brightness_bar));
        button.performClick();
        // Clicking the overlay hides both the bar and the overlay.
        screen.findViewById(R.id.a_image_adjusting_clickable_overlay).performClick();
        assertFalse(visible(screen, R.id.a_image_adjusting_brightness_bar));
        assertFalse(visible(screen, R.id.a_image_adjusting_clickable_overlay));
        button.performClick();
        // With the bar open, the first back press only closes it; only the second finishes the
        // screen.
        screen.onBackPressed();
        assertFalse(visible(screen, R.id.a_image_adjusting_brightness_bar));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTutorialShowsUntilItsCheckboxIsTicked() throws Exception {
        Uri photo = Uri.fromFile(photo(10, 10));
        AImageAdjusting first = open(AImageAdjusting.BUNDLE_URI, photo).get();
        // The tutorial shows after a delay: not at once, but within 400 ms of looper time.
        assertFalse(visible(first, R.id.a_image_adjusting_tutorial_container));
        runFor(400);
        assertTrue(visible(first, R.id.a_image_adjusting_tutorial_container));
        first.findViewById(R.id.a_image_adjusting_tutorial_close_btn).performClick();
        assertFalse(visible(first, R.id.a_image_adjusting_tutorial_container));

        // Closing without the tick leaves the tutorial on for the next opening, where the overlay
        // also closes it.
        AImageAdjusting second = open(AImageAdjusting.BUNDLE_URI, photo).get();
        runFor(400);
        second.findViewById(R.id.a_image_adjusting_clickable_overlay).performClick();
        assertFalse(visible(second, R.id.a_image_adjusting_tutorial_container));

        AImageAdjusting third = open(AImageAdjusting.BUNDLE_URI, photo).get();
        runFor(400);
        View checkbox = third.findViewById(R.id.a_image_adjusting_tutorial_checkbox);
        checkbox.performClick();
        assertTrue(checkbox.isActivated());
        // Back closes the tutorial first, without finishing the screen.
        third.onBackPressed();
        assertFalse(visible(third, R.id.a_image_adjusting_tutorial_container));
        assertFalse(third.isFinishing());

        // Once ticked, the tutorial stays hidden on later openings.
        AImageAdjusting fourth = open(AImageAdjusting.BUNDLE_URI, photo).get();
        runFor(400);
        assertFalse(visible(fourth, R.id.a_image_adjusting_tutorial_container));
    }

    @Test
    public void aPhotoIsSubsampledAndAMissingOrUnreadableOneLeavesNoPhoto() throws Exception {
        // 1000x700 for a 320 px wide screen: the ratios 2 and 3 give a sample size of 2.
        AImageAdjusting screen = open(AImageAdjusting.BUNDLE_PATH, photo(1000, 700).getPath()).get();
        // A sample size of 2 halves the width: 1000 / 2 = 500.
        assertEquals(500, adjustingView(screen).getDrawable().getIntrinsicWidth());
        // Loading by URI subsamples the same way as loading by path.
        AImageAdjusting fromCamera = open(AImageAdjusting.BUNDLE_URI, Uri.fromFile(photo(1000, 700))).get();
        assertEquals(500, adjustingView(fromCamera).getDrawable().getIntrinsicWidth());
        // A null path leaves the photo view empty.
        assertNull(adjustingView(open(AImageAdjusting.BUNDLE_PATH, null).get()).getDrawable());

        AImageAdjusting unreadable = open(AImageAdjusting.BUNDLE_PATH, new File(app.getCacheDir(), "missing.jpg").getPath()).get();
        // A file that does not exist leaves no photo, yet the screen still opens and shows its
        // card.
        assertNull(adjustingView(unreadable).getDrawable());
        assertEquals(View.VISIBLE, unreadable.findViewById(R.id.a_share_image_card).getVisibility());
    }
}
