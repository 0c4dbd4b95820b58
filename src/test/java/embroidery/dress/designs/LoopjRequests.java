package embroidery.dress.designs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Makes the screens' loopj requests behave in the tests as on a device (given to every test in
 * robolectric.properties, with instrumentedPackages=com.loopj.android.http):
 * - loopj 1.4.4 holds a response handler only weakly until the main looper has handled its answer
 *   (a strong reference upstream later); the tests' main looper runs in steps, so a garbage
 *   collection in that gap often dropped an answer without any callback. Each request's client and
 *   handler are kept here.
 * - loopj shares one HttpContext among a client's requests, and httpclient 4.5 (standing in for
 *   Android's own org.apache.http) reads each request's connection from it, so parallel requests
 *   of one client failed with "Connection has been shut down". Each request gets its own context
 *   on top of the shared one.
 */
@Implements(value = AsyncHttpClient.class, isInAndroidSdk = false)
public class LoopjRequests {

    private static final List<Object> KEPT = new ArrayList<>();

    @RealObject
    private AsyncHttpClient client;

    @Implementation
    protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest request,
                                        String contentType, ResponseHandlerInterface handler, Context context) {
        synchronized (KEPT) {
            // the last requests are enough: a test never has this many in flight
            while (KEPT.size() >= 200) {
                KEPT.remove(0);
            }
            KEPT.add(httpClient);
            KEPT.add(handler);
        }
        return reflector(Sender.class, client).sendRequest(httpClient, new BasicHttpContext(httpContext), request,
                contentType, handler, context);
    }

    @ForType(AsyncHttpClient.class)
    interface Sender {
        @Direct
        RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest request,
                                  String contentType, ResponseHandlerInterface handler, Context context);
    }
}
