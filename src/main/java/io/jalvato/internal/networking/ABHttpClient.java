/*
 * Sends one request over HttpURLConnection and turns the reply into a status code and a body
 * string. The URL goes through Constants.reroute, and the app token from JalvaTo is sent as an
 * Authorization header. Non-GET requests stream the JSON body, and the connection is disconnected
 * in every outcome.
 */
package io.jalvato.internal.networking;

import io.jalvato.JalvaTo;
import io.jalvato.Constants;
import io.jalvato.internal.log.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ABHttpClient {

    private static final int BUFFER_SIZE = 512;

    public ABResponse call(ABRequest request) throws Exception {
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection)new URL(Constants.reroute(request.url)).openConnection();
            http.setRequestMethod(request.method);
            http.setRequestProperty("Authorization", "JALVATO-SDK-TOKEN " + JalvaTo.appToken);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Accept-Encoding", "utf-8");
            http.setRequestProperty("Content-Type", "application/json");

            // GET sends no body. Any other method writes request.body as UTF-8 with chunked
            // streaming, so no Content-Length header is needed; a chunk length of 0 selects the
            // default chunk size.
            if (!request.method.equals("GET")) {
                http.setDoOutput(true);
                http.setChunkedStreamingMode(0);

                OutputStream out = new BufferedOutputStream(http.getOutputStream(), BUFFER_SIZE);
                out.write(request.body.toString().getBytes("utf-8"));
                out.flush();
                out.close();
            }

            int status = http.getResponseCode();

            // read body according to the status code
            InputStream in;
            // getInputStream throws for error statuses, so any status of 400 or above is read from
            // the error stream instead. For example, a 404 body comes from getErrorStream.
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                in = http.getErrorStream();
            } else {
                in = http.getInputStream();
            }
            // An error status without a body has no error stream.
            if (in == null) {
                return new ABResponse(status, "");
            }
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so a multi-line body is joined without newlines;
            // "{\n}" becomes "{}".
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            rd.close();

            return new ABResponse(status, sb.toString());
        } catch (OutOfMemoryError e) {
            Logger.wtf("Out of memory error occurred.", e);
            return new ABResponse(1000);
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }
}
