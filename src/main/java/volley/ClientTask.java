/*
 * Wraps one Volley request queue for form POSTs and image loading. excutePost builds a string
 * request whose body parameters always gain the stored sessionid. It routes the reply or the error
 * to the given listeners together with the caller's taskId, so one listener can handle many kinds
 * of request. setSessionid must run before a request's body is built for that request to carry the
 * new value.
 */
package volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class ClientTask {
    /**
     * Starts empty, so requests whose body is built before setSessionid runs send an empty
     * sessionid.
     */
    private String sessionid = "";

    private RequestQueue requestQueue;

    public ClientTask(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSessionId() {
        return sessionid;
    }

    public ImageLoader getImageLoader() {
        // LruCache counts entries unless sizeOf is overridden, so a maximum of 1 keeps a single
        // bitmap. Each call also makes a new cache that is not shared with earlier loaders.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(1);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }
            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        };
        return new ImageLoader(requestQueue, imageCache);
    }

    public void excutePost(final Enum<?> taskId, String url, final Map<String, String> param, final OnResponseListener onResponseListener, final OnResponseErrorListener onResponseErrorListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                onResponseListener.OnResponse(taskId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponseErrorListener.OnResponseError(taskId, error);
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
            @Override
            protected Map<String, String> getParams(){
                // The caller's map is changed in place, and any sessionid key it held is
                // overwritten. This runs when Volley builds the body, so the sessionid current at
                // that moment is sent.
                Map<String, String> mMap = param;
                if(mMap == null) {
                    mMap = new HashMap<String, String>();
                    mMap.put("sessionid", sessionid);
                }
                else {
                    mMap.put("sessionid", sessionid);
                }
                return mMap;
            }
        };
        // Timeout is 15000 ms with one retry. With the default multiplier of 1, the retry waits
        // 30000 ms, so there are at most two attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets requestQueue.cancelAll("POST") cancel every pending POST at once.
        stringRequest.setTag("POST");
        requestQueue.add(stringRequest);
    }
}
