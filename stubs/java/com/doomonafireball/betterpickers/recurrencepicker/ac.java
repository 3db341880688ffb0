package com.doomonafireball.betterpickers.recurrencepicker;

/**
 * Stand-in for the betterpickers recurrence-set listener: the chosen rule, such as
 * "FREQ=WEEKLY;WKST=SU;BYDAY=MO,SU".
 */
public interface ac {
    void a(String rrule);
}
