// Stand-in for the Oneway SDK's OnewayAdCloseType (not served here): how a rewarded ad ended.
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    COMPLETED
}
