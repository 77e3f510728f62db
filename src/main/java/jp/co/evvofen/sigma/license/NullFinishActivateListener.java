/*
 * Activation listener that ignores the reported error.
 */
package jp.co.evvofen.sigma.license;

public class NullFinishActivateListener implements OnFinishActivateListener {
    @Override
    public void onFinish(SigmaLicenseError error) {
    }
}
