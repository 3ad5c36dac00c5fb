// Part of the backend stand-in (see BackendServer): the liveness tab (/info/liveness, /action/livenessAward).
package backend;

public class LivenessApi {
    private final BackendServer server;

    LivenessApi(BackendServer server) {
        this.server = server;
    }
}
