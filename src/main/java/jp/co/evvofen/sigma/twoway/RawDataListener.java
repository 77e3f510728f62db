/*
 * Optional extra listener receiving the raw received bytes and each played payload.
 */
package jp.co.evvofen.sigma.twoway;

interface RawDataListener {
    void onReceived(byte[] data);

    void onSent(byte[] payload);
}
