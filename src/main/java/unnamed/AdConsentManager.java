/*
 * Process-wide holder for the User Messaging Platform consent state. getInstance creates one
 * manager on the first call. gatherConsent must run first on an Activity so the consent
 * information is updated and any required form is shown. After that, canRequestAds and
 * isPrivacyOptionsRequired report the stored state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Wraps the User Messaging Platform: gathers consent and tells whether ads may be requested.
 */
public class AdConsentManager {
    /**
     * Created once; later getInstance calls ignore their context argument.
     */
    private static AdConsentManager instance;
    public final ConsentInformation consentInformation;

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private AdConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized AdConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdConsentManager(context);
        }
        return instance;
    }

    /**
     * Updates the consent state, shows the consent form if one is required, then reports any
     * error (null when none) to the listener.
     */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // Both outcomes end in the listener. A failed update passes its FormError. A successful
        // one goes on to the form step, which reports an error, or null, once the form is
        // dismissed or not needed.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * True only for the REQUIRED status; NOT_REQUIRED and UNKNOWN both give false.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
