// Part of the backend stand-in (see BackendServer): withdrawing and the money histories (/info/withdraw, /action/requestWithdraw, /info/withdrawDetails, /info/goldDetails).
package backend;

public class WithdrawApi {
    private final BackendServer server;

    WithdrawApi(BackendServer server) {
        this.server = server;
    }
}
