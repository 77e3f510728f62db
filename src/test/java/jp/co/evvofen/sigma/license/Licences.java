package jp.co.evvofen.sigma.license;

import android.content.Context;

import jp.co.evvofen.sigma.twoway.SigmaTwoWay;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayOption;

/**
 * Stores licences where the SDK looks for them, as a finished activation does. The SDK's licence
 * helper keeps the first context it is given for the whole process, so this store is made on
 * that same context, once: every test that touches the SDK calls {@link #store} before anything
 * else creates a SigmaTwoWay.
 */
public final class Licences {

    public static final byte[] SECRET = new byte[32];

    static {
        // A fixed pattern, so every test seals and opens frames with the same secret.
        for (int i = 0; i < SECRET.length; i++) {
            SECRET[i] = (byte) (i * 7 + 1);
        }
    }

    private static SigmaLicenseStore store;

    /**
     * Synchronized so two first calls cannot make two stores.
     */
    public static synchronized SigmaLicenseStore store(Context context) {
        if (store == null) {
            // The instance is dropped; it is made only so the SDK's licence helper takes this
            // context first.
            new SigmaTwoWay(context, SigmaTwoWayOption.SINGLE_PATH, 0, "");
            // The store name must match the one the SDK reads, or saved licences would not be
            // found.
            store = new SigmaLicenseStore(context, "jp.co.evvofen.sigma.twoway");
        }
        return store;
    }

    /** Stores a licence for the SDK id with {@link #SECRET}, and returns it. */
    public static SigmaLicense grant(Context context, int sdkId) {
        // The service id 0 does not matter: load returns the licence under the service id it is
        // asked for.
        SigmaLicense license = new SigmaLicense(0, sdkId, SECRET);
        store(context).save(license);
        return license;
    }
}
