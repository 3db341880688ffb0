package com.doomonafireball.betterpickers.radialtimepicker;

/**
 * Stand-in for the betterpickers time-set listener (the library is served only as an AAR).
 */
public interface t {
    void a(l dialog, int hourOfDay, int minute);
}
