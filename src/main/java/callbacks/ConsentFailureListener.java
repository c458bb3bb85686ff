package callbacks;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/** Consent info update failure: logged; the app runs on without a consent form. */
public final class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final int code;

    public ConsentFailureListener(int code) {
        this.code = code;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // Only a warning is logged; code goes in the log next to the form error's message.
        Log.w("Consent", "consent info update failed (" + code + "): " + error.getMessage());
    }
}
