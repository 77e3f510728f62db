/*
 * Callback that receives the outcome of a request run by AsyncHttpClient, on its worker thread.
 */
package jp.co.evvofen.sigma.net.http;

public interface ResponseDelivery {
    public void deliver(Request request, ResponseOrError response);
}
