package com.example.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class o extends AdListener {

    public o(Context context) {
    }
}
