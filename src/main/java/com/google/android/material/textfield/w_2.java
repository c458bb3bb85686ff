package com.google.android.material.textfield;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/** Consent info update failure: logged; the app runs on without a consent form. */
public final class w_2 implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final int code;

    public w_2(int code) {
        this.code = code;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        Log.w("Consent", "consent info update failed (" + code + "): " + error.getMessage());
    }
}
