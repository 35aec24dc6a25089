/*
 * Callback that receives a failed request's Volley error with its task id.
 */
package volley;

import com.android.volley.VolleyError;

public interface OnResponseErrorListener {
    void OnResponseError(Enum<?> taskId, VolleyError error);
}
