package app.demo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the cookies the server sets and sends them back on later requests of the same client.
 */
public class DeviceMigration implements Interceptor {
    private final List<String> cookies = new ArrayList<>();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        synchronized (cookies) {
            if (!cookies.isEmpty()) {
                request = request.newBuilder().header("Cookie", String.join("; ", cookies)).build();
            }
        }
        Response response = chain.proceed(request);
        List<String> set = response.headers("Set-Cookie");
        if (!set.isEmpty()) {
            synchronized (cookies) {
                cookies.clear();
                for (String cookie : set) {
                    cookies.add(cookie.split(";", 2)[0]);
                }
            }
        }
        return response;
    }
}
