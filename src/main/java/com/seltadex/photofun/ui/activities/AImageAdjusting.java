package com.seltadex.photofun.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.seltadex.photofun.R;
import com.seltadex.photofun.ui.activities.bases.ABase;
import com.seltadex.photofun.ui.imageadjusting.AdjustmentView;
import com.seltadex.photofun.ui.imageadjusting.PictureAdjustmentListener;
import com.seltadex.photofun.utils.Dimensions;
import com.seltadex.photofun.utils.UPersistent;
import com.seltadex.photofun.utils.UScreen;
import com.seltadex.photofun.utils.UViews;

public class AImageAdjusting extends ABase implements PictureAdjustmentListener, View.OnClickListener {

    /** String pour récuperer l'extra path */
    public static final String BUNDLE_PATH = "path";
    /** String pour récuperer l'extra uri */
    public static final String BUNDLE_URI = "uri";
    /** String pour récuperer l'extra la ressource de l'image à caller */
    public static final String BUNDLE_IMAGE_TEMPLATE_RES_ID = "image_template_res_id";
    /** String pour récuperer l'extra la ressource de l'image à caller */
    public static final String BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID = "image_template_blurred_res_id";
    /** Cette clé sert à sauvegarder l'état de la checkbox pour la popup du tuto */
    private final String SHARED_PREF_TUTORIAL_CHECKBOX_CHECKED = "show_tutorial";

    /** Le String DATA correspond à un éventuel path venant de la FALL */
    private String mImagePath;
    /** L'uri correspond à un éventuel path venant de la FACC */
    private Uri mImageUriFromCamera;
    /** Le bitmap sur lequel on va effectuer des transformations sans y toucher directement */
    private Bitmap mBitmapAdjustment;

    /** Le résultat d'une création, on passe cette référence en static car l'image séléectionné peut être giga hyper lourde et provoquer un PARCELABLE IS TOO LARGE  */
    public static Bitmap m_BitmapFinal;
    /** Le masque a deux propriété: définir le layout on veut et définir la ressource à coller dessus */
    private ImageView image_mask;
    /** Le container de l'image */
    private FrameLayout image_adjust_container;
    /** Model Card qui contient l'image_container qui contient l'image_adjust et qui contient elle même  l'image_mask */
    private View card;
    /** La vue qui va recevoir les events tactiles car on a un truc CHELOU */
    private AdjustmentView image_adjusting_view;
    /** Le SeekBar qui gère la brightness */
    private SeekBar seek_bar;
    /** Bouton du footer qui affiche ou cache la barre de brightness */
    private View footer_brightness_btn;

    /** Rectangle principal de tuto. */
    private View tutorial_container;
    /** Rectangle d'en dessous avec la checkbox. */
    private View tutorial_inner_container;
    /** Permet la fermeture du rectangle en cliquant dehors. */
    private View clickable_overlay;
    /** Checkbox cliquable de désactivation. */
    private View tutorial_checkbox;
    /** Bouton de fermeture en haut à droite. */
    private View tutorial_close_btn;

    /** La ressource de l'image à caller */
    private int mImageTemplateResId = 0;
    /** La ressource de l'image à caller */
    private int mImageTemplateBlurredResId = 0;

    /** Listener qui contrôle la brightness de notre image */
    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            image_adjusting_view.setBrightness(progress);
        }
    };

    /** Ceci sert à fermer le tutoriel. */
    private View.OnClickListener mTutorialCloseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            tutorial_container.setVisibility(View.GONE);
            clickable_overlay.setVisibility(View.GONE);
        }
    };

    /** Ceci sert à cocher ou décocher la checkbox pour ne plus afficher la popup de tutoriel */
    private View.OnClickListener mTutorialCheckboxClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.setActivated(!v.isActivated());
            // The stored flag is the checkbox's new activated state, so unticking shows the
            // tutorial again next time.
            UPersistent.setBoolean(AImageAdjusting.this, v.isActivated(), SHARED_PREF_TUTORIAL_CHECKBOX_CHECKED);
        }
    };

    /** Listener sur le bouton gérant la brightness. */
    private View.OnClickListener mBrightnessClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The overlay is transparent while the bar is open, so a tap anywhere outside it
            // closes the bar through this same listener.
            if (seek_bar.isShown()) {
                seek_bar.setVisibility(View.INVISIBLE);
                clickable_overlay.setVisibility(View.GONE);
            } else {
                seek_bar.setVisibility(View.VISIBLE);
                clickable_overlay.setVisibility(View.VISIBLE);
                clickable_overlay.setBackgroundColor(Color.TRANSPARENT);
                clickable_overlay.setOnClickListener(mBrightnessClickListener);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_image_adjusting_button_back:
                onBackPressed();
                break;

            case R.id.a_photo_adjust_button_valid:
                // The screenshot must be taken before starting the next screen, because
                // AShareImage reads the static m_BitmapFinal.
                takeScreenShot();

                // start du prochain screen
                Intent shareImageIntent = new Intent(this, AShareImage.class);
                shareImageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                shareImageIntent.putExtra(BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, mImageTemplateBlurredResId);
                startActivity(shareImageIntent);

                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_image_adjusting);

        mImageTemplateResId = getIntent().getIntExtra(BUNDLE_IMAGE_TEMPLATE_RES_ID, 0);
        mImageTemplateBlurredResId = getIntent().getIntExtra(BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, 0);
        mImagePath = getIntent().getStringExtra(BUNDLE_PATH);
        mImageUriFromCamera = getIntent().getParcelableExtra(BUNDLE_URI);

        init();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the tutorial, then the brightness bar, and only then leaves the
        // screen.
        if (tutorial_container.isShown()) {
            mTutorialCloseClickListener.onClick(tutorial_container);
        } else if (seek_bar.isShown()) {
            mBrightnessClickListener.onClick(seek_bar);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean hasBanner() {
        return true;
    }

    @Override
    public void onBannerHeightChanged(int height) {
        super.onBannerHeightChanged(height);
        setDimensions();
    }

    @Override
    public void screenTouched(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Alpha 127 is roughly half opacity, making the photo under the mask visible while the
            // user drags. Alpha 255 restores it on release or cancel.
            image_mask.setAlpha(127);
        } else
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            image_mask.setAlpha(255);
        }
    }

    /** Init du Layout */
    private void init() {
        image_adjust_container = (FrameLayout) findViewById(R.id.a_photo_adjust_content);
        card = findViewById(R.id.a_share_image_card);
        seek_bar = (SeekBar) findViewById(R.id.a_image_adjusting_brightness_bar);
        footer_brightness_btn = findViewById(R.id.a_image_adjusting_button_brightness);

        tutorial_container = findViewById(R.id.a_image_adjusting_tutorial_container);
        tutorial_inner_container = findViewById(R.id.a_image_adjusting_tutorial_inner_container);
        clickable_overlay = findViewById(R.id.a_image_adjusting_clickable_overlay);
        tutorial_checkbox = findViewById(R.id.a_image_adjusting_tutorial_checkbox);
        tutorial_close_btn = findViewById(R.id.a_image_adjusting_tutorial_close_btn);

        findViewById(R.id.a_image_adjusting_button_back).setOnClickListener(this);
        findViewById(R.id.a_image_adjusting_button_brightness).setOnClickListener(mBrightnessClickListener);
        findViewById(R.id.a_photo_adjust_button_valid).setOnClickListener(this);

        seek_bar.setOnSeekBarChangeListener(mSeekBarListener);
        tutorial_checkbox.setOnClickListener(mTutorialCheckboxClickListener);
        tutorial_close_btn.setOnClickListener(mTutorialCloseClickListener);

        ImageView imgBckgnd = ((ImageView) findViewById(R.id.a_image_adjusting_bckgnd));
        imgBckgnd.setImageResource(mImageTemplateBlurredResId);

        int screenW = UScreen.getScreenWidth(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A null path means the image came by URI, and that URI is read by its path, subsampled
        // like a gallery path. With neither extra there is no image.
        if (mImagePath == null && mImageUriFromCamera != null) {
            mImagePath = mImageUriFromCamera.getPath();
        }
        if (mImagePath != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // Cette option va chercher juste les dimensions pour optimiser la taille qu'on va allouer
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mImagePath, options);

            // The bounds pass must run first so outWidth and outHeight are filled.
            // inJustDecodeBounds must then be reset, or the second decode would return no bitmap.
            options.inSampleSize = calculateInSampleSize(options, screenW, screenW);
            options.inJustDecodeBounds = false;
            mBitmapAdjustment = BitmapFactory.decodeFile(mImagePath, options);
        }

        image_adjusting_view = new AdjustmentView(this);
        // si on n'a pas pu récuperer l'image à cause d'un problème quelconque on ne lui passe pas de bitmap
        if (mBitmapAdjustment != null) {
            image_adjusting_view.setBitmap(mBitmapAdjustment);
        }
        image_adjusting_view.setLayoutParams(lp);
        image_adjusting_view.setListener(this);
        image_adjusting_view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        image_adjusting_view.setEnableBrightness();
        image_adjust_container.addView(image_adjusting_view);

        image_mask = new ImageView(this);
        image_mask.setImageResource(mImageTemplateResId);
        image_mask.setLayoutParams(lp);
        image_mask.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout frame_image_mask = new FrameLayout(this);
        frame_image_mask.setLayoutParams(lp);
        frame_image_mask.addView(image_mask);
        image_adjust_container.addView(frame_image_mask);

        UViews.waitForOnPreDraw(footer_brightness_btn, new UViews.IOnPreDawListener() {
            @Override
            public void onPreDraw(View target) {
                setDimensions();
            }
        });

        // Display the tutorial
        boolean showTutorialAgain = UPersistent.getBoolean(AImageAdjusting.this, SHARED_PREF_TUTORIAL_CHECKBOX_CHECKED, false);
        // The tutorial shows until the checkbox has stored true. The 400 ms delay leaves time for
        // the first layout to pass before the popup is sized to 85% of the screen width.
        if (!showTutorialAgain) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tutorial_container != null) {
                        UViews.setDimensions(tutorial_inner_container, new Dimensions().width((int) (UScreen.getScreenWidth(AImageAdjusting.this) * 0.85f)));
                        tutorial_container.setVisibility(View.VISIBLE);
                        clickable_overlay.setVisibility(View.VISIBLE);
                        clickable_overlay.setBackgroundColor(Color.parseColor("#50000000"));
                        clickable_overlay.setOnClickListener(mTutorialCloseClickListener);
                    }
                }
            }, 400);
        }
    }

    /**
     * Picks a power-of-two-friendly subsample factor from the bounds decoded with
     * inJustDecodeBounds. The factor stays 1 when the image already fits.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width =  options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Take the smaller of the rounded height and width ratios, brought down to an even value.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio is kept so the decoded bitmap is at least as large as the
            // requested size on one side. An odd result above 1 goes down to the even value below,
            // e.g. 3000x2000 at req 1080 gives ratios 3 and 2, min 2, which stays 2. With
            // 4000x3240 the ratios are 4 and 3, min 3, which becomes 2.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            if (inSampleSize % 2 != 0 && inSampleSize > 1)
                inSampleSize -= 1;
        }

        return inSampleSize;
    }

    /** On récupère le bitmap du drawing cache en rendant compte des margins de padding capiche? */
    private void takeScreenShot() {
        image_adjusting_view.setDrawingCacheEnabled(true);
        // utiliser get drawing cache créé en bitmap duquel on se sert pour créer un 2eme bitmap qu'on crop comme on veut

        Bitmap bitmapBG = image_adjusting_view.getDrawingCache();
        Bitmap bitmapFG = null;
        Rect rectBitmapFG = null;
        Matrix mtx = null;

        if (image_mask.getDrawable() != null) {
            // On commence par récéper l'image satellite
            bitmapFG = BitmapFactory.decodeResource(getResources(), mImageTemplateResId);
            // on récupere la matrix du overlay pour avoir les placements dans le layout bien
            mtx = image_mask.getImageMatrix();
            float[] f = new float[9];
            mtx.getValues(f);

            // The translation entries of the mask's matrix give where the scaled drawable starts
            // inside the view. With CENTER_CROP they are zero or negative on the cropped axis.
            int dx = (int) f[Matrix.MTRANS_X];
            //Si la coordonnée est positive on ajoute 1 pixel sinon ça deconne de plusieurs pixel
            if (dx > 0) {
                dx += 1;
            }
            int dy = (int) f[Matrix.MTRANS_Y];
            //Si la coordonnée est positive on ajoute 1 pixel sinon ça deconne de plusieurs pixel
            if (dy > 0) {
                dy += 1;
            }

            // The drawable's size on screen is its intrinsic size times the matrix scale, e.g. 640
            // * 0.5 = 320 px.
            final int image_temp_width = (int) (image_mask.getDrawable().getIntrinsicWidth()  * f[Matrix.MSCALE_X]);
            final int image_temp_heigth =  (int) (image_mask.getDrawable().getIntrinsicHeight() * f[Matrix.MSCALE_Y]);
            rectBitmapFG = new Rect(dx,
                                    dy,
                                    dx + image_temp_width,
                                    dy + image_temp_heigth);

            Log.v("MyDebug", "rectBitmapBG   " + rectBitmapFG.left + "   " + rectBitmapFG.top + "   " + rectBitmapFG.right
                    + "   " + rectBitmapFG.bottom);

            // The result has the mask view's size, not the drawable's, so the cropped background
            // and the overlay line up with what was shown.
            m_BitmapFinal = Bitmap.createBitmap(
                    image_mask.getWidth(),
                    image_mask.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        // On utilise un canvas pour copier le contenu de l'imageView avec ses dimensions shadow et le cadre SAYPIK!
        if (image_mask.getDrawable() != null) {
            Canvas canvas = new Canvas(m_BitmapFinal);
            // The same rectangle is used as source and destination, so the background is copied
            // pixel for pixel into the drawable's footprint.
            canvas.drawBitmap(bitmapBG, rectBitmapFG, rectBitmapFG, null);
            canvas.drawBitmap(bitmapFG, mtx, null);
        }
    }

    /** Sur le screen intérieur de ce UOI, on gère le sizing */
    private void setDimensions() {
        // Fits a 320:427 card inside the space left after margins, footer and banner. For example,
        // with w1=1000 and h1=1600, ratio1 is 0.625 and ratio2 is about 0.749. Sizing is then
        // width-based, giving 1000x1334. This runs again when the banner height changes.
        final int screenW = UScreen.getScreenWidth(this);
        final int screenH = UScreen.getScreenHeight(this);

        int margin = getResources().getDimensionPixelSize(R.dimen.app_spacing_x3);
        int w1 = screenW - margin * 2;
        int h1 = screenH - (margin * 2 + footerH + bannerH);

        int w2 = 320;
        int h2 = 427;

        float ratio1 = w1 / (float) h1; // ratio de la ZONE en POLONaiS
        float ratio2 = w2 / (float) h2; // ratio de l'objet qu'on veut fit

        int w3 = 0;
        int h3 = 0;

        if (ratio2 >= ratio1) { // width based sizing
            w3 = w1;
            h3 = (int) (w3 / ratio2);
        } else { // height based sizing
            h3 = h1;
            w3 = (int) (h3 * ratio2);
        }

        UViews.setDimensions(card, new Dimensions().width(w3).height(h3));
        card.setVisibility(View.VISIBLE);

        UViews.waitForOnPreDraw(footer_brightness_btn, new UViews.IOnPreDawListener() {

            @Override
            public  void onPreDraw(View target) {
                // The seek bar is one third of the screen height long. Its right margin centres it
                // over the brightness button, and it sits 0.4 of its length above the bottom.
                float seekBarW = UScreen.getScreenHeight(AImageAdjusting.this) / 3.0f;

                float seekBarHalfW = seekBarW / 2;
                float centerWidthFootrBrightBar = footer_brightness_btn.getWidth() / 2f;

                UViews.setDimensions(seek_bar, new Dimensions()
                        .width((int) seekBarW)
                        .bottomMargin((int) (0.8f * seekBarHalfW))
                        .rightMargin((int) (-seekBarHalfW + centerWidthFootrBrightBar)));
            }
        });
    }
}
