/*
 * Turns a ResponseDelivery into a StringResponseDelivery: it reads the whole response body,
 * decodes it as UTF-8, and passes a StringResponse or the error to the wrapped delegate. It runs
 * on whatever thread calls deliver, which for AsyncHttpClient is the worker thread, so the
 * blocking read stays off the caller's thread.
 */
package jp.co.evvofen.sigma.net.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

public class ContentReadAndDeliver implements ResponseDelivery {

    StringResponseDelivery delegate;

    public ContentReadAndDeliver(StringResponseDelivery delivery){
        delegate = delivery;
    }

    /**
     * An error already in the result is passed on unchanged; the body is read only for a
     * successful response.
     */
    @Override
    public void deliver(Request request, ResponseOrError result) {

        String content = null;
        AsyncHttpClientError error = null;

        try{
            if(result.error != null){
                error = result.error;
            }else{
                byte[] bytes = AsyncHttpClient.readStream(result.response.getContentStream(), 1024);
                content = new String(bytes, "UTF-8");
            }
        }catch(UnsupportedEncodingException e){
            error = new AsyncHttpClientError.NetworkError("read content error", e);
        }catch (SocketTimeoutException e){
            error = new AsyncHttpClientError.TimeoutError("socket timout", e);
        }catch(IOException e){
            error = new AsyncHttpClientError.NetworkError("read content error", e);
        }finally{
            // The delegate is called from finally, so the result is delivered whichever branch
            // above ran.
            if(error != null){
                delegate.deliver(request, StringResponseOrError.newError(error));
            }else{
                delegate.deliver(request, StringResponseOrError.newResponse(
                        new StringResponse(
                                result.response.getStatusCode(),
                                result.response.getStatusMessage(),
                                result.response.getHeaders(),
                                content)
                ));
            }
        }
    }

}
