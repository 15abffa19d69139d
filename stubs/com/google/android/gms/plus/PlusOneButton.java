/*
 * Stand-in for the +1 button of Google Play services, which is not served here and is a sign-in
 * service: a plain "+1" view that keeps the address it is initialised with and calls no service.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows plain "+1" text; initialize keeps the url and ignores requestCode.
 */
public class PlusOneButton extends TextView {

    public String url;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(String url, int requestCode) {
        this.url = url;
    }
}
