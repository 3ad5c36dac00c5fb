/*
 * Holds the placement ID tables as public static arrays that the ad handlers read; final fixes
 * only the array references, so any caller can still change entries.
 */
package com.yg.step.ad;

public class AdPlacementIds {
    public static final String[] rewardVideoIds = {
            "b5fc79019b1fc3",
            "b5fc78ff79c3f5",
    };

    /**
     * NativeAdHandler.cachePlacements walks this array in order and skips any ID already on its
     * list, so each repeated entry is set up only once.
     */
    public static final String[] nativeIds = {
            "b5ff55208ce0f2",
            "b5fc7900e698df",
            "b5fc7900e698df",
            "b5fc7900e698df",
            "b5fc7900e698df",
            "b5fc78feb84f36",
            "b5fc7900e698df",
            "b5fc7900e698df",
            "b5fc7900e698df",
            "b5ff55220c92e4",
            "b5fc7904c19353"
    };

    public static final String[] popupNativeIds = {
            "b5fc78feb84f36",
            "b5ff55220c92e4",
            "b5fc7904c19353"
    };
}
