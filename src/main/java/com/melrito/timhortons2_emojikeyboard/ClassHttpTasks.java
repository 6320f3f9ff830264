/*
 * Performs one blocking GET with HttpURLConnection, holding the whole body in memory before it
 * decodes it.
 */
package com.melrito.timhortons2_emojikeyboard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ClassHttpTasks {

    /**
     * GETs the url and returns the body as UTF-8 text. A failed connection or a status other than
     * 2xx throws IOException.
     */
    public String network_get_task(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 204 gives 2 and passes, while 302
            // gives 3 and throws; -1, returned when the response is not valid HTTP, gives 0 and
            // throws too.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, including the status check above.
            connection.disconnect();
        }
    }
}
