/*
 * Holds a status code and a body. The two shared constants use statuses outside the HTTP range to
 * mark local failures, and their body stays null.
 */
package io.jalvato.internal.networking;

public class ABResponse {

    public static final ABResponse ERROR_NO_NETWORK = new ABResponse(1000);

    public static final ABResponse ERROR_SEND = new ABResponse(2000);

    public int status;

    public String body;

    public ABResponse(int status) {
        this.status = status;
    }

    public ABResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public boolean isFailed() {
        // The test is strictly greater than 400, so 400 itself does not count as failed, while
        // 401, 1000 and 2000 do.
        return status > 400;
    }

    public boolean isSucess() {
        return status == 200;
    }
}
