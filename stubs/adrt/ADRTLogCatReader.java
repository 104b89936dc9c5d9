/*
 * Stand-in for an IDE's log reader, which no registry serves. MainActivity hands it its context
 * first thing in onCreate; outside that IDE there is no log to forward, so it does nothing.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    public static void onContext(Context context, String ideId) {
    }
}
