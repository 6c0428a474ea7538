// Stand-in for the premium module's error logger: writes the error to the log.
package p0;

import android.util.Log;

public class ErrorLogger
{
    public void log(Throwable error, String message)
    {
        Log.e("ErrorLogger", message, error);
    }
}
