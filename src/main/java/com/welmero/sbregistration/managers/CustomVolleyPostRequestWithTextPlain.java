/*
 * Volley string request that sends a caller-supplied text body as text/plain and picks its auth
 * header from the URL. The constructor stores the body and a Context. Volley later calls getBody
 * and getHeaders while sending, and the Context is needed then to read the saved token.
 */
package com.welmero.sbregistration.managers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welmero.sbregistration.utils.ApplicationUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CustomVolleyPostRequestWithTextPlain extends StringRequest {

    public Context context;
    public String body;
    public static final String LOG_TAG = CustomVolleyPostRequestWithTextPlain.class.getSimpleName();

    public CustomVolleyPostRequestWithTextPlain(Context context, int method, String url, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
        this.context = context;
        Log.i(LOG_TAG, "CustomVolleyPostRequestWithTextPlain: calling : "+ url+" "+body);
    }


    @Override
    public byte[] getBody() {
        // Starts as an empty array so that, if UTF-8 encoding is refused, an empty body is sent
        // rather than the request failing.
        byte[] body = new byte[0];
        try {
            body = this.body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.fillInStackTrace();
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "text/plain");
        // Registration, OTP and PAN validation calls use the API key; all others use the saved token
        if (this.getUrl().contains("Service_MFSB_Registration") || this.getUrl().contains("Service_MFSB_GenerateOtp")||this.getUrl().contains("Service_MFSB_ValidatePan")) {
            params.put("apiKey", "YOUR_API_KEY");
        }else{
            // Read each time headers are built rather than at construction, so the request carries
            // whatever token is saved when Volley dispatches it.
            params.put("token", ApplicationUtils.getSavedString("token", context));

        }
        return params;
    }


    @Override
    public String getBodyContentType() {
        return "text/plain";
    }
}
