/*
 * Single-method listener handed a SigmaLicenseError on finish.
 */
package jp.co.evvofen.sigma.license;

public interface OnFinishActivateListener {
    void onFinish(SigmaLicenseError error);
}
