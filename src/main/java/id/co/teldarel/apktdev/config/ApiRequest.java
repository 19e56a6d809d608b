/*
 * Sends one POST with an XML body through the app-wide Volley queue and reports back through
 * ResponseCallback. send calls onStart at once and then queues the request. Volley later asks the
 * callback for the body and delivers either onResponse with the reply text or onError with the
 * error's text. Each send builds a new request, so the same ApiRequest can be sent again.
 */
package id.co.teldarel.apktdev.config;


import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import id.co.teldarel.apktdev.utils.helper.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    private String url;
    private ResponseCallback callback;
    private StringRequest request;

    public ApiRequest(String url, final ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void send() {
        this.callback.onStart();
        this.request = new StringRequest(Request.Method.POST, this.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resp) {
                        callback.onResponse(resp);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error.toString());
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                try {
                    callback.getBody().getBytes(getParamsEncoding()).toString();
                    return callback.getBody().getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return callback.getBody().getBytes();
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "text/xml");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "text/xml";
            }
        };

        // A 60-second timeout with zero retries means a slow server yields exactly one onError,
        // and the request is never posted twice.
        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0F);
        this.request.setRetryPolicy(retryPolicy);

        AppController.getInstance().addToRequestQueue(this.request);
    }

    /**
     * onStart runs on the caller's thread inside send. onResponse and onError run on the main
     * thread, where Volley delivers results.
     */
    public interface ResponseCallback {
        public void onStart();
        public void onResponse(String resp);
        public String getBody();
        public void onError(String errMsg);
    }
}
