/*
 * Checks that LocationEventHandler passes a failed location hit on to its delegate handler with
 * the server's body unchanged, here for a 404. The handler gets the Robolectric application, the
 * delegate, a null third argument and two strings. Its onFailure is then called directly, as the
 * HTTP client would call it.
 */
package ie.nordavex.extremepush.network;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationEventHandlerTest {
    @Test
    public void aFailedLocationHitIsPassedOnWhateverTheServerCode() {
        final List<String> failures = new ArrayList<>();
        TextHttpResponseHandler delegate = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failures.add(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        };
        // The body is compared by equality, so any change to it would fail the assertion.
        String body = "{\"code\":404,\"message\":\"unknown path\"}";

        new LocationEventHandler(RuntimeEnvironment.getApplication(), delegate, null, "campaign", "locationHit")
                .onFailure(404, null, body, new IOException("Not Found"));

        assertEquals(List.of(body), failures);
    }
}
