package id.co.teldarel.apktdev.config;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.k;
import com.android.volley.o.i;

import id.co.teldarel.apktdev.utils.helper.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    private String url;
    private Context context;
    private ResponseCallback callback;
    private i request;

    public ApiRequest(String url, final ResponseCallback callback) {
        this.url = url;
        this.context = this.context;
        this.callback = callback;
    }

    public void send() {
        this.callback.onStart();
        this.request = new i(1, this.url,
                new k.b_2<String>() {
                    @Override
                    public void a(String resp) {
                        callback.onResponse(resp);
                    }
                },
                new k.a() {
                    @Override
                    public void a(VolleyError error) {
                        error.toString();
                        callback.onError(error.toString());
                    }
                }
        ) {
            @Override
            public byte[] j() {
                try {
                    callback.getBody().getBytes(k()).toString();
                    return callback.getBody().getBytes(k());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return callback.getBody().getBytes();
                }
            }

            @Override
            public Map<String, String> n() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "text/xml");
                return params;
            }

            @Override
            public String k() {
                return "text/xml";
            }
        };

        com.android.volley.c_2 retryPolicy = new com.android.volley.c_2(60000, 0, 1.0F);
        this.request.K(retryPolicy);

        AppController.getInstance().addToRequestQueue(this.request);
    }

    public interface ResponseCallback {
        public void onStart();
        public void onResponse(String resp);
        public String getBody();
        public void onError(String errMsg);
    }
}
