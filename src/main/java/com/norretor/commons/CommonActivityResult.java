/*
 * Activity adding nothing beyond running the base class's onCreate.
 */
package com.norretor.commons;

import android.os.Bundle;

import unnamed.BaseActivity;

public class CommonActivityResult extends BaseActivity {


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
