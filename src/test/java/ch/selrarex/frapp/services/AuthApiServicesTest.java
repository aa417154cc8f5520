/*
 * Checks AuthApiServices.login against a MockWebServer. The request reaches /api/login carrying
 * the Firebase token from LoginParameters, the JSON answer goes to the success callback, and its
 * access_token is stored in AppModel.
 */
package ch.selrarex.frapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.parameters.LoginParameters;

import com.google.firebase.FirebaseApp;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AuthApiServicesTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void loginSendsTheFirebaseTokenAndKeepsTheAccessToken() throws Exception {
        // A single 200 answer, queued before the server starts; if the 206 or error callback runs
        // instead, the test fails.
        server.enqueue(new MockResponse().setBody("{\"user_id\":7,\"access_token\":\"access-1\"}"));
        server.start();
        // Points the app's API base at this server, so login's request lands under /api/.
        Config.FRAPP_API_BASE_PATH = server.url("/api/").toString();
        LoginParameters parameters = new LoginParameters();
        parameters.setFirebase_token("id-token-1");
        AtomicReference<JSONObject> answer = new AtomicReference<>();

        AuthApiServices.getInstance().login(answer::set, r -> fail("206 path"), e -> fail(e.toString()), parameters);

        Await.until(() -> answer.get() != null);
        assertEquals("access-1", AppModel.getInstance().getUserAccessToken());
        // takeRequest returns the first recorded request, here the only one; its path and body
        // show what login sent.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/login", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("id-token-1"));
    }
}
