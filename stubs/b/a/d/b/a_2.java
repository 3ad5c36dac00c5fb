// Stand-in for the TopOn/AnyThink ad SDK's ATAdInfo (obfuscated name b.a.d.b.a_2): what was shown.
package b.a.d.b;

public class a_2 {
    private final String placementId;
    private final String adFormat;
    private final String scenarioId;
    private final String showId;

    a_2(String placementId, String adFormat, String scenarioId, String showId) {
        this.placementId = placementId;
        this.adFormat = adFormat;
        this.scenarioId = scenarioId;
        this.showId = showId;
    }

    @Override
    public String toString() {
        // networkName and ecpm are fixed here; the SDK reports the real ones.
        return "{\"placementId\":\"" + placementId + "\",\"adFormat\":\"" + adFormat
                + "\",\"networkName\":\"blank\",\"scenarioId\":\"" + scenarioId
                + "\",\"showId\":\"" + showId + "\",\"ecpm\":0.0}";
    }
}
