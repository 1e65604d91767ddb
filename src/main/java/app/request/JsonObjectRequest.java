/*
 * Decodes the response bytes using the header-declared charset and parses them as a single JSON
 * object. Both an unsupported charset and invalid JSON are logged and reported as RequestError 8,
 * carrying the response.
 */
package app.request;

import errors.RequestError;
import http.RawResponse;

import java.io.UnsupportedEncodingException;

import network.RequestListener;
import network.RequestResult;

import org.json.JSONException;
import org.json.JSONObject;

import parse.HeaderParser;
import utils.Logger;

public class JsonObjectRequest extends BodyRequest<JSONObject> {
    private static final String TAG = JsonObjectRequest.class.getSimpleName();


    public JsonObjectRequest(int method, String url, String body, RequestListener<JSONObject> listener) {
        super(method, url, body, listener);
    }

    @Override
    protected final RequestResult<JSONObject> parseResponse(RawResponse response) {
        try {
            String text = new String(response.data, HeaderParser.parseCharset(response.headers));
            return RequestResult.success(new JSONObject(text), response);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, e.getMessage());
            return RequestResult.failure(new RequestError(8, response));
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage());
            return RequestResult.failure(new RequestError(8, response));
        }
    }
}
