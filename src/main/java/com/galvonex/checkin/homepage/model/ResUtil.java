package com.galvonex.checkin.homepage.model;

import android.app.Activity;

/**
 * The name the photo sign-in screen uses for {@link AttendSignController}.
 */
public class ResUtil extends AttendSignController {

    public ResUtil(Activity context) {
        super(context);
    }
}
