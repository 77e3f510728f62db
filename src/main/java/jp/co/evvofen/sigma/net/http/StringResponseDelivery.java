/*
 * Callback that receives the decoded text result; ContentReadAndDeliver calls it after reading the
 * body.
 */
package jp.co.evvofen.sigma.net.http;

public interface StringResponseDelivery {
    public void deliver(Request request, StringResponseOrError response);
}
