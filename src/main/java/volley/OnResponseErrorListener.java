package volley;

import com.android.volley.VolleyError;

public interface OnResponseErrorListener {
    void OnResponseError(Enum<?> TaskId, VolleyError error);
}
