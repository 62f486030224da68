/*
 * Builds a vertical layout in code: the picture, center-cropped, above a row of Cancel and OK
 * buttons of equal width. setImage keeps the ImageContext and shows its decoded bitmap, so it
 * needs the view from onCreateView to exist. Both buttons pass that ImageContext to the hosting
 * CameraActivity's completeRequest, with false for Cancel and true for OK.
 */
package com.seltadex.photofun.cwac.cam2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltadex.photofun.R;

/**
 * Shows the picture that was taken, to accept or to cancel.
 */
public class ConfirmationFragment extends Fragment {
    private ImageView image;
    private ImageContext imageContext;

    public static ConfirmationFragment newInstance() {
        return new ConfirmationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 gives the image all the height left over after the button row.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.addView(button(R.string.dialog_cancel, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(R.string.dialog_ok, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    public void setImage(ImageContext imageContext) {
        this.imageContext = imageContext;
        // With force set, the first call decodes the JPEG and later calls reuse the kept bitmap.
        image.setImageBitmap(imageContext.getBitmap(true));
    }

    private Button button(int textRes, final boolean isOK) {
        Button button = new Button(getActivity());
        button.setText(textRes);
        // The cast needs the host to be a CameraActivity; the ImageContext is read when the button
        // is clicked, so it is the one last set.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraActivity) getActivity()).completeRequest(imageContext, isOK);
            }
        });
        return button;
    }
}
