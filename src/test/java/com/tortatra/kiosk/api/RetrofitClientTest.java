/*
 * Checks that setting the kiosk.server system property sends Retrofit calls, and absolute URLs
 * passed through RetrofitClient.redirectUrl, to a local MockWebServer while keeping path and
 * query. It also checks that clearing the property leaves URLs unchanged. The property is
 * process-wide, so its earlier value is read when the instance is built and put back in tearDown.
 */
package com.tortatra.kiosk.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    /**
     * Read when the instance is built, before the test sets the property, so tearDown can restore
     * the prior state exactly, including an absent property.
     */
    private final String savedServer = System.getProperty("kiosk.server");
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // System.setProperty rejects a null value, so an absent original is restored by clearing
        // instead.
        if (savedServer == null) {
            System.clearProperty("kiosk.server");
        } else {
            System.setProperty("kiosk.server", savedServer);
        }
    }

    @Test
    public void kioskServerTakesEveryAbsoluteUrlWithItsPathAndQuery() throws Exception {
        // The single canned reply answers the one request the test makes; it is queued before
        // start.
        server.enqueue(new MockResponse().setBody("{\"VersionKioskiMenu\":\"v1.6\"}"));
        server.start();
        String local = "http://127.0.0.1:" + server.getPort();
        System.setProperty("kiosk.server", local);

        // The base URL passed here is not where the request lands; the recorded path below shows
        // the property overrides the host.
        Response<?> response = RetrofitClient.getInstance("https://data-host.example/").create(LunchAPI.class)
                .checkKioskUpdate().execute();
        // takeRequest blocks until the server has received a request, so it follows execute.
        RecordedRequest request = server.takeRequest();
        assertEquals(200, response.code());
        assertEquals("/update_ipos.json", request.getPath());
        assertEquals(local + "/v1.0/images/a.png?w=200&v=3",
                RetrofitClient.redirectUrl("https://s3.amazonaws.com/v1.0/images/a.png?w=200&v=3"));

        // Cleared inside the test so the same URL is checked both with and without the override.
        System.clearProperty("kiosk.server");
        assertEquals("https://s3.amazonaws.com/v1.0/images/a.png?w=200&v=3",
                RetrofitClient.redirectUrl("https://s3.amazonaws.com/v1.0/images/a.png?w=200&v=3"));
    }
}
