package com.doomonafireball.betterpickers.calendardatepicker;

/**
 * Stand-in for the betterpickers date-set listener (the library is served only as an AAR); the
 * month counts from 0.
 */
public interface e {
    void a(b_2 dialog, int year, int monthOfYear, int dayOfMonth);
}
