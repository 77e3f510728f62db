/*
 * Callbacks through which the two-way engine reports received calls, sent responses and audio
 * failures.
 */
package jp.co.evvofen.sigma.twoway;

public interface OnTwoWayEventListener {
    void onReceiveCall(SigmaTwoWayDataError error, long transactionId);
    void onSendResponseToSigma();
    void onSendResponseToServer(SigmaTwoWayDualPathError error);
    void onAudioError(AudioError error);
}
