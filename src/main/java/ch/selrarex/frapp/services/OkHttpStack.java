/*
 * Carries each Volley request over one shared OkHttp client. executeRequest copies the URL,
 * headers, method and body into an OkHttp request and runs it synchronously on the calling thread.
 * It then turns the answer into Volley's HttpResponse, with the whole body already read into
 * memory.
 */
package ch.selrarex.frapp.services;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Volley transport of the API services, so that PATCH goes out on any host: the JVM's
 * HttpURLConnection (Volley's default stack) rejects that method, which Android's accepts.
 */
final class OkHttpStack extends BaseHttpStack {

    /**
     * Ordered like Volley's Request.Method codes (GET 0 up to PATCH 7), so the method code indexes
     * the array directly; for example, code 7 gives "PATCH".
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        builder.method(METHODS[request.getMethod()],
                body == null ? null : RequestBody.create(body, MediaType.parse(request.getBodyContentType())));
        // The body is read in full before try-with-resources closes the response, so the stream
        // handed back stays readable afterwards.
        try (Response response = client.newCall(builder.build()).execute()) {
            List<Header> headers = new ArrayList<>();
            for (String name : response.headers().names()) {
                // names() yields each name once and header() returns that name's last value, so a
                // header sent several times becomes a single entry.
                headers.add(new Header(name, response.header(name)));
            }
            byte[] bytes = response.body().bytes();
            return new HttpResponse(response.code(), headers, bytes.length, new ByteArrayInputStream(bytes));
        }
    }
}
