package embroidery.dress.designs.online;

import com.loopj.android.http.RequestParams;

/**
 * Builds the form that every catalog request posts.
 */
public class JSONParser {

    /**
     * One form field, key, holding the request's JSON text, e.g. json={"name":"dress"}.
     */
    public static RequestParams detail_dst(String key, String json) {
        RequestParams params = new RequestParams();
        params.put(key, json);
        return params;
    }
}
