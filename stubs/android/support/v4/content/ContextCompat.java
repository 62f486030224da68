// Replacement of the support library's ContextCompat (not served here): the one member that the app calls.
package android.support.v4.content;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class ContextCompat {

    public static File[] getExternalFilesDirs(Context context, String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return context.getExternalFilesDirs(type);
        }
        return new File[]{context.getExternalFilesDir(type)};
    }
}
