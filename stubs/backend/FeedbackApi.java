// Part of the backend stand-in (see BackendServer): feedback (/action/feedback).
package backend;

public class FeedbackApi {
    private final BackendServer server;

    FeedbackApi(BackendServer server) {
        this.server = server;
    }
}
