/*
 * Bundles one request's headers, body and ByteResult tag in final fields, set once by the
 * constructor.
 */
package app.api.request;

import java.util.HashMap;

class RequestData {
    final HashMap<String,String> headers;
    final String body;
    final ByteResult tag;

    public RequestData(HashMap<String,String> headers, String body, ByteResult tag) {
        this.headers = headers;
        this.body = body;
        this.tag = tag;
    }
}
