package app.request;

import errors.RequestError;
import http.RawResponse;

import java.io.UnsupportedEncodingException;

import network.RequestListener;
import network.RequestResult;

import org.json.JSONArray;
import org.json.JSONException;

import parse.HeaderParser;
import utils.Logger;

public class JsonArrayRequest extends BodyRequest<JSONArray> {
    private static final String TAG = JsonArrayRequest.class.getSimpleName();


    public JsonArrayRequest(int method, String url, String body, RequestListener<JSONArray> listener) {
        super(method, url, body, listener);
    }

    /**
     * Decodes the response bytes using the charset that HeaderParser reads from the headers, then
     * parses them as a JSON array. An unknown charset name and malformed JSON both become
     * RequestError 8, with the raw response attached.
     */
    @Override
    protected final RequestResult<JSONArray> parseResponse(RawResponse response) {
        try {
            String text = new String(response.data, HeaderParser.parseCharset(response.headers));
            return RequestResult.success(new JSONArray(text), response);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, e.getMessage());
            return RequestResult.failure(new RequestError(8, response));
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage());
            return RequestResult.failure(new RequestError(8, response));
        }
    }
}
