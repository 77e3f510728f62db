/*
 * Persists one SigmaLicense per app and purpose in a private SharedPreferences file. It stores
 * sdkId and the secret as hex but not the service id, which load takes from its caller. Every
 * failure in load returns null rather than throwing.
 */
package jp.co.evvofen.sigma.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import jp.co.evvofen.sigma.common.BytesUtils;

public class SigmaLicenseStore {

    private final SharedPreferences prefs;
    private final String prefsName;

    public SigmaLicenseStore(Context context, String purpose) {
        // Name joins the package, a fixed prefix and purpose, for example
        // "app.id_jp.co.evvofen.sigma.trial.licenseKey".
        this.prefsName = context.getPackageName() + "_" + TextUtils.join(".", new String[]{"jp.co.evvofen.sigma", purpose, "licenseKey"});
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void save(SigmaLicense license) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sdkId", license.sdkId);
        editor.putString("sdkKey", BytesUtils.hexString(license.secret));
        // apply writes to disk asynchronously, but a load right after it already sees the new
        // values in memory.
        editor.apply();
    }

    public SigmaLicense load(int sid) {
        if (!prefs.contains("sdkId")) {
            return null;
        }
        if (!prefs.contains("sdkKey")) {
            return null;
        }

        try {
            final int sdkId = prefs.getInt("sdkId", 0);
            // Hex that is invalid or not 64 digits long decodes to a length other than 32 and is
            // rejected.
            final byte[] secretBytes = BytesUtils.bytesFromHexString(prefs.getString("sdkKey", ""));
            if (secretBytes.length != 32) {
                return null;
            }
            return new SigmaLicense(sid, sdkId, secretBytes);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Clears every key in this purpose's file.
     */
    public void erase() {
        prefs.edit().clear().apply();
    }
}
