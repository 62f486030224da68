package com.seltadex.photofun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UScreen {
  // Usage  : Gets screen dimensions.
  // Returns: An array with width and height respectively.
  public static int[] getScreenDimensions(Context activityContext) {
    // Reads the current display metrics, so width and height swap when the device rotates.
    DisplayMetrics dm = activityContext.getResources().getDisplayMetrics();
    return new int[] { dm.widthPixels, dm.heightPixels };
  }
  
  // Usage  : Gets screen width in the current orientation.
  // Returns: width in pixels.
  public static int getScreenWidth(Context activityContext) {
    return getScreenDimensions(activityContext)[0];
  }

  public static int getScreenHeight(Context activityContext) {
    return getScreenDimensions(activityContext)[1];
  }
  
  // Usage  : Gets screen width in portrait mode, independent of current orientation.
  // Returns: width in pixels.
  public static int getScreenWidthInPortrait(Context activityContext) {
    int[] dim = getScreenDimensions(activityContext);
    // The shorter side counts as the portrait width; if both sides are equal, the height value is
    // returned.
    return (dim[0] < dim[1]) ? dim[0] : dim[1];
  }
  
  public static int getScreenHeightInPortrait(Context activityContext) {
    int[] dim = getScreenDimensions(activityContext);
    // The longer side counts as the portrait height; for a 1080x1920 screen in either orientation
    // this gives 1920.
    return (dim[0] < dim[1]) ? dim[1] : dim[0];
  }
  
  // Usage  : Gets screen aspect ratio, ie. screenWidth/screenHeight.
  // Returns: screen aspect ratio.
  public static float getScreenAspectRatio(Context activityContext) {
    DisplayMetrics dm = activityContext.getResources().getDisplayMetrics();
    // Both sides are cast to float before dividing, so 1080/1920 gives 0.5625 rather than integer
    // 0.
    return (float) dm.widthPixels / (float) dm.heightPixels;
  }
  
  // Usage  : Detects portrait orientation. 
  // Returns: true if screen is currently in portrait mode. 
  public static boolean isInPortraitMode(Context activityContext) {
    return activityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }
  
  // Usage  : Converts dimensions in DIP to dimensions in pixels.
  // Returns: length in pixels.
  public static float convertDpToPixel(float dp, Context activityContext) {
    Resources resources = activityContext.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // densityDpi is an int, so the divisor must be 160f to avoid integer division. At 480 dpi the
    // factor is 3, so 10 dp becomes 30 px.
    float px = dp * (metrics.densityDpi / 160f);
    return px;
  }
  
  // Usage  : Converts dimensions in pixels to dimensions in DIP.
  // Returns: length in DIP.
  public static float convertPixelsToDp(float px, Context activityContext) {
    Resources resources = activityContext.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // This is the inverse of convertDpToPixel: at 480 dpi, 30 px becomes 10 dp.
    float dp = px / (metrics.densityDpi / 160f);
    return dp;
  }
  
  // Usage  : Converts dimensions in SP to dimensions in pixels, taking user scaling into account. 
  // Returns: length in pixels.
  public static float convertSpToPixel(float sp, Context activityContext) {
    Resources resources = activityContext.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // scaledDensity includes the user's font-size setting, so the result changes when that setting
    // changes, not only with screen density.
    float px = sp * metrics.scaledDensity;
    return px;
  }
  
  // Usage  : Converts dimensions in pixels to dimensions in SP, taking user scaling into account. 
  // Returns: length in SP.
  public static float convertPixelsToSp(float px, Context activityContext) {
    Resources resources = activityContext.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    float sp = px / metrics.scaledDensity;
    return sp;
  }
  
  // Usage  : Gets the position of a view edge summed up through its parents.
  //          measure: 0 = left, 2 = top, 3 = right, 4 = bottom; anything else yields 0 for this view.
  // Returns: position relative to the root view.
  public static int getPositionRelativeToRootView(View myView, int measure) {
    if (myView == null) {
      return 0;
    }
    int ret = 0;
    // Any other measure value leaves ret at 0 for this view but still adds the parents' values.
    switch (measure) {
      case 0: ret = myView.getLeft();   break;
      case 2: ret = myView.getTop();    break;
      case 3: ret = myView.getRight();  break;
      case 4: ret = myView.getBottom(); break;
    }
    // Recursion stops below the root, so the root's own offset is never added. Each step adds the
    // parent's left or top, because a view's edges are relative to its parent.
    if (myView.getParent() instanceof View && myView.getParent() != myView.getRootView()) {
      ret += getPositionRelativeToRootView((View) myView.getParent(), measure == 3 ? 0 : measure == 4 ? 2 : measure);
    }
    return ret;
  }
  
  // Usage  : Removes title bar from the stated activity. 
  public static void removeTitleBar(Activity activity) {
    if (activity != null) {
      // The window feature must be requested before the activity's content is set, otherwise the
      // platform throws.
      activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
  }
  
  // Usage  : Removes notification bar from the stated activity. 
  public static void removeNotificationBar(Activity activity) {
    if (activity != null) {
      // The flag is passed as both the value and the mask, so only the fullscreen bit changes.
      activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }
  
  // Usage  : Prevents screen from falling asleep. 
  public static void keepScreenAlwaysOn(Activity activity) {
    if (activity != null) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }
  
  // Usage  : Detects small-sized screens. 
  // Returns: true if current screen is considered small.
  public static boolean isScreenSmall(Resources resources) {
    // screenLayout packs several fields, so the size bits are masked out before comparing.
    return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
  }
  
  // Usage  : Detects normal-sized screens. 
  // Returns: true if current screen is considered normal.
  public static boolean isScreenNormal(Resources resources) {
    return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
  }
  
  // Usage  : Detects large-sized screens. 
  // Returns: true if current screen is considered large.
  public static boolean isScreenLarge(Resources resources) {
    return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
  }
  
  // Usage  : Detects extra large-sized screens. 
  // Returns: true if current screen is considered extra large.
  public static boolean isScreenXLarge(Resources resources) {
    return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }
  
  // Usage  : Detects large or extra-large screens. 
  // Returns: true if current screen is considered large or extra large.
  public static boolean isScreenLargeOrGrater(Resources resources) {
    // This is also true when the size is undefined, because anything not small or normal counts.
    return !isScreenSmall(resources) && !isScreenNormal(resources);
  }
  
} // UScreen class END
