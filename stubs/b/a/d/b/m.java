// Stand-in for the TopOn/AnyThink ad SDK's AdError (obfuscated name b.a.d.b.m).
package b.a.d.b;

public class m {
    private final String code;
    private final String desc;
    private final String platformCode;
    private final String platformMSG;
    private final String itemsErrorInfo;

    m(String code, String desc, String platformCode, String platformMSG, String itemsErrorInfo) {
        this.code = code;
        this.desc = desc;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
        this.itemsErrorInfo = itemsErrorInfo;
    }

    /** getCode. */
    public String a() {
        return code;
    }

    /** getDesc. */
    public String b() {
        return desc;
    }

    /** getFullErrorInfo. */
    public String c() {
        return "code=" + code + ", desc=" + desc + ", platformCode=" + platformCode
                + ", platformMSG=" + platformMSG + ", items=[" + itemsErrorInfo + "]";
    }

    /** getPlatformCode. */
    public String d() {
        return platformCode;
    }

    /** getPlatformMSG. */
    public String e() {
        return platformMSG;
    }

    /** printStackTrace: the full error text. */
    public String f() {
        return c();
    }

    @Override
    public String toString() {
        return "AdError{" + c() + "}";
    }
}
