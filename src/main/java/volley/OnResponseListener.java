/*
 * Callback that receives a request's response body with its task id.
 */
package volley;

public interface OnResponseListener {
    void OnResponse(Enum<?> taskId, String content);
}
