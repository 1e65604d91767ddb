/*
 * Reports an asynchronous result: either the response text or a failure message.
 */
package callback;

public interface StringCallback {
    void onSuccess(String response);

    void onFailure(String message);
}
