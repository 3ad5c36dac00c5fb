// Stand-in for the Oneway SDK's OnewaySdkError (not served here): why a rewarded ad failed.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    NOT_CONFIGURED,
    SHOW_ERROR
}
