// Stand-in for the premium module's device helpers.
package x0;

import android.content.Context;
import android.os.Build;

public class DeviceUtils
{
    public static String getDeviceInfo(Context context)
    {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")\nPackage: " + context.getPackageName();
    }

    public static int dpToPx(Context context, float dp)
    {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
