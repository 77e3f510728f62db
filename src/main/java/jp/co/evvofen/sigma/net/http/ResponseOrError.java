/*
 * Result of one request: newResponse and newError each set one field and leave the other null.
 */
package jp.co.evvofen.sigma.net.http;

public class ResponseOrError {

    final public Response response;
    final public AsyncHttpClientError error;
    /**
     * The public constructor accepts any pair, including both fields null.
     */
    public ResponseOrError(Response response, AsyncHttpClientError error){
        this.response = response;
        this.error = error;
    }

    public static ResponseOrError newError(AsyncHttpClientError error){
        return new ResponseOrError(null, error);
    }

    public static ResponseOrError newResponse(Response response){
        return new ResponseOrError(response, null);
    }
}
