// Part of the backend stand-in (see BackendServer): the task tab (/info/task, sign-in and video-task awards).
package backend;

public class TaskApi {
    private final BackendServer server;

    TaskApi(BackendServer server) {
        this.server = server;
    }
}
