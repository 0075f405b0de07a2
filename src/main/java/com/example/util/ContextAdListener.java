/*
 * An AdListener whose constructor accepts a Context and keeps nothing from it.
 */
package com.example.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ContextAdListener extends AdListener {

    public ContextAdListener(Context context) {
    }
}
