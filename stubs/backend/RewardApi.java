// Part of the backend stand-in (see BackendServer): the reward pages (lucky wheel, drink, sport, step milestones, invited friends).
package backend;

public class RewardApi {
    private final BackendServer server;

    RewardApi(BackendServer server) {
        this.server = server;
    }
}
