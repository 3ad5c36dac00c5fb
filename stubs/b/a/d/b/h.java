// Stand-in for the TopOn/AnyThink ad SDK's ATMediationRequestInfo (obfuscated name b.a.d.b.h):
// the network request info a splash may be given for its first request.
package b.a.d.b;

public abstract class h {
    protected String adSourceId;

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
