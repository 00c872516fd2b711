/* Stand-in for the org.wl chat library's MyTime: the current time as text (yyyy-MM-dd HH:mm:ss). */
package org.wl.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyTime {
    public static String geTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
