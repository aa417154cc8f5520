/*
 * Volley string request that decodes the response body with the charset named in the Content-Type
 * header. When no charset is named it falls back to UTF-8, instead of the Latin-1 default that
 * StringRequest applies, and it keeps the cache headers.
 */
package ch.selrarex.frapp.services;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class EncodedStringRequest extends StringRequest {

    public EncodedStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(url, listener, errorListener);
    }

    public EncodedStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(method, url, listener, errorListener);
    }

    protected static final String TYPE_UTF8_CHARSET = "charset=UTF-8";

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String s;
        try {
            // parseCharset reads the charset parameter of Content-Type. A header of text/html with
            // no charset returns the given UTF-8 default.
            String charSet = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
            s = new String(response.data, charSet);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            s = new String(response.data);
        }

        return Response.success(s, HttpHeaderParser.parseCacheHeaders(response));
    }

}
