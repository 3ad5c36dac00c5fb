// Stand-in for the Tencent GDT SDK's VideoAdValidity (not served here): state of a loaded reward video.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID,
    SHOWED,
    OVERDUE,
    NONE_CACHE
}
