// Stand-in for the Tencent GDT SDK's AdError (not served here): the error a GDT ad reports.
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;

    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMsg;
    }
}
