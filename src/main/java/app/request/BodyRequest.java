/*
 * Request base that holds a string body and sends it UTF-8 encoded, or sends no body when the
 * string is null.
 */
package app.request;

import java.io.UnsupportedEncodingException;

import network.BaseRequest;
import network.RequestListener;

public abstract class BodyRequest<T> extends BaseRequest<T> {
    private final String body;


    public BodyRequest(int method, String url, String body, RequestListener<T> listener) {
        super(method, url, listener);
        this.body = body;
    }

    @Override
    public final byte[] getBody() {
        try {
            return this.body == null ? null : this.body.getBytes("utf-8");
        }catch (UnsupportedEncodingException e){
            // UTF-8 support is required of every Java platform, so this branch is not expected to
            // run.
            return null;
        }
    }

}
