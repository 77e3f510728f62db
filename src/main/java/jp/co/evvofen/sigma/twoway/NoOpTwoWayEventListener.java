/*
 * Listener whose four callbacks all do nothing; SigmaTwoWay.start substitutes it when the caller
 * passes a null listener.
 */
package jp.co.evvofen.sigma.twoway;

class NoOpTwoWayEventListener implements OnTwoWayEventListener {
    @Override
    public void onReceiveCall(SigmaTwoWayDataError error, long transactionId) {}

    @Override
    public void onSendResponseToSigma() {}

    @Override
    public void onSendResponseToServer(SigmaTwoWayDualPathError error) {}

    @Override
    public void onAudioError(AudioError error) {}
}
