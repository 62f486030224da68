/*
 * Shows a full-screen SurfaceView preview with a capture button, both built in code, and drives a
 * CameraEngine from the surface callbacks: surfaceCreated opens the current facing and
 * surfaceDestroyed closes it. takePhoto and switchCamera set inProgress and post their work to a
 * main-thread handler. A switch clears the flag when it is done, and a picture clears it when its
 * PictureTakenEvent arrives over EventBus. Each change goes through updateFab, which enables the
 * button only while the camera is open and idle.
 */
package com.seltadex.photofun.cwac.cam2;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.clans.fab.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The camera preview and its capture button. The camera opens when the preview surface exists.
 * A picture or a switch runs after the tap that asked for it; meanwhile the capture button is
 * disabled, and it is posted on EventBus each time it is enabled again.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {
    /**
     * Argument key for the Uri the picture is written to; newInstance stores it and takePhoto
     * reads it back.
     */
    private static final String ARG_OUTPUT = "output";

    /**
     * Bound to the main looper, so the posted camera work runs on the UI thread after the current
     * click handler returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraEngine engine;
    private SurfaceHolder surface;
    private FloatingActionButton fabPicture;
    private Facing facing = Facing.BACK;
    private boolean inProgress = false;

    public static CameraFragment newInstance(Uri output) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_OUTPUT, output);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new CameraEngine(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fabPicture = new FloatingActionButton(getActivity());
        fabPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        root.addView(fabPicture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // No surface exists yet and the engine is closed, so this leaves the button disabled until
        // surfaceCreated.
        updateFab();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // close returns at once when surfaceDestroyed has already released the camera, so calling
        // it here again does no harm.
        engine.close();
        super.onDestroy();
    }

    public void takePhoto() {
        // Ignores taps while a capture or switch is pending or the camera is closed, so a second
        // picture cannot start before the first one's event.
        if (canEnableSwitchBtn()) {
            setInProgress(true);
            final PictureTransaction xact = new PictureTransaction.Builder()
                    .toUri(getActivity(), (Uri) getArguments().getParcelable(ARG_OUTPUT), false)
                    .build();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    engine.takePicture(xact);
                }
            });
        }
    }

    public void switchCamera() {
        if (canEnableSwitchBtn()) {
            setInProgress(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    engine.close();
                    // Flips between BACK and FRONT; when no camera has the new facing, open
                    // returns false, the engine stays closed and updateFab leaves the button
                    // disabled.
                    facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
                    engine.open(facing, surface);
                    setInProgress(false);
                }
            });
        }
    }

    public Facing getFacing() {
        return facing;
    }

    /** True when the camera is open and previewing, and no picture or switch is in progress. */
    public boolean canEnableSwitchBtn() {
        return engine.isOpen() && !inProgress;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CameraEngine.PictureTakenEvent event) {
        // The picture has been processed, so clearing the flag re-enables the button.
        setInProgress(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so switchCamera can reopen the engine on the same surface.
        surface = holder;
        engine.open(facing, surface);
        updateFab();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        engine.close();
        updateFab();
    }

    private void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        updateFab();
    }

    private void updateFab() {
        if (fabPicture != null) {
            fabPicture.setEnabled(canEnableSwitchBtn());
            if (fabPicture.isEnabled()) {
                // Posts the button itself on EventBus, so any subscriber to that type hears each
                // time the camera becomes ready.
                EventBus.getDefault().post(fabPicture);
            }
        }
    }
}
