/*
 * Text counterpart of ResponseOrError: newResponse and newError each leave the other field null,
 * so callers check error first.
 */
package jp.co.evvofen.sigma.net.http;

public class StringResponseOrError {

    final public StringResponse response;
    final public AsyncHttpClientError error;
    /**
     * Building one directly does not ensure that only one of the two fields is set.
     */
    public StringResponseOrError(StringResponse response, AsyncHttpClientError error){
        this.response = response;
        this.error = error;
    }

    public static StringResponseOrError newError(AsyncHttpClientError error){
        return new StringResponseOrError(null, error);
    }

    public static StringResponseOrError newResponse(StringResponse response){
        return new StringResponseOrError(response, null);
    }
}
