/*
 * Returns the current hour and minute as two-digit strings, plus an AM/PM suffix.
 */
package com.fennoro.lock.bikini.utils;

import java.util.Calendar;

public class TimeUtils
{

    public static String[] getTimes(boolean is24)
    {
        String[] times = new String[3];
        // Get Cal Instance
        Calendar c = Calendar.getInstance();

        int hr = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        String am = "";
        if (!is24)
        {
            if (hr >= 12)
            {
                hr = hr - 12;
                am = " PM";
            }
            else
            {
                am = " AM";
            }
            // For example, in 12-hour mode 13:05 gives "01", "05", " PM", and 00:07 becomes hour
            // 12 with " AM"; in 24-hour mode the suffix is empty.
            if (hr == 0)
            {
                hr = 12;
            }
        }

        if (hr < 10)
        {
            times[0] = "0" + String.valueOf(hr);
        }
        else
        {
            times[0] = String.valueOf(hr);
        }
        if (minute < 10)
        {
            times[1] = "0" + String.valueOf(minute);
        }
        else
        {
            times[1] = String.valueOf(minute);
        }
        times[2] = am;

        return times;
    }
}
