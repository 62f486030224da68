/*
 * Base for screens that capture a photo. init adds a CameraFragment for the intent's EXTRA_OUTPUT
 * Uri, and it reuses the fragment the fragment manager kept after recreation. While started, the
 * screen listens on EventBus; a PictureTakenEvent hands the image to confirmFrag and swaps the
 * camera fragment for it. The confirmation answer then reaches the subclass through
 * completeRequest.
 */
package com.seltadex.photofun.cwac.cam2;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.seltadex.photofun.ui.activities.bases.ABase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen that takes a picture with a CameraFragment into the EXTRA_OUTPUT of its intent, then
 * shows it in its ConfirmationFragment, whose answer goes to completeRequest.
 */
public abstract class CameraActivity extends ABase {
    protected static final String TAG_CAMERA = CameraFragment.class.getCanonicalName();
    protected static final String TAG_CONFIRM = ConfirmationFragment.class.getCanonicalName();

    protected CameraFragment cameraFrag;
    protected ConfirmationFragment confirmFrag;
    protected boolean needsThumbnail = false;

    /** The id of the view that holds the fragments. */
    protected abstract int getFragContainer();

    public abstract void completeRequest(ImageContext imageContext, boolean isOK);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a picture that finishes while the screen
        // is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Adds the camera fragment. */
    protected void init() {
        // Looks up the fragment by tag first, because after recreation the fragment manager
        // restores it and adding another would stack a second preview.
        cameraFrag = (CameraFragment) getFragmentManager().findFragmentByTag(TAG_CAMERA);
        if (cameraFrag == null) {
            cameraFrag = CameraFragment.newInstance(getOutputUri());
            getFragmentManager().beginTransaction()
                    .add(getFragContainer(), cameraFrag, TAG_CAMERA)
                    .commit();
        }
    }

    protected Uri getOutputUri() {
        return getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CameraEngine.PictureTakenEvent event) {
        confirmFrag.setImage(event.getImageContext());
        // Hiding rather than removing keeps the camera fragment instance, so it can be shown again
        // without being rebuilt.
        getFragmentManager().beginTransaction()
                .hide(cameraFrag)
                .show(confirmFrag)
                .commit();
    }
}
