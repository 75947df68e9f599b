/*
 * Dialog options type that adds nothing to MatrixNativeAdViewOptions; its Builder only fills in
 * the generic self and result types, so that build() returns a MatrixNativeAdDialogOptions.
 */
package com.calrevel.nativead.dialog;

import android.content.Context;

import com.calrevel.nativead.MatrixNativeAdViewOptions;

public class MatrixNativeAdDialogOptions extends MatrixNativeAdViewOptions {

    public MatrixNativeAdDialogOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends MatrixNativeAdViewOptions.Builder<Builder, MatrixNativeAdDialogOptions> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public MatrixNativeAdDialogOptions build() {
            return new MatrixNativeAdDialogOptions(this);
        }
    }

}
