// Stand-in for the TopOn/AnyThink ad SDK's CustomNativeAd (obfuscated name
// com.anythink.nativead.c.b.a_2): the content of a native ad. The blank ad network's ad has no
// media, icon or image and empty texts.
package com.anythink.nativead.c.b;

import android.view.View;

public class a_2 {

    public View getAdMediaView(Object... args) {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public String getDescriptionText() {
        return "";
    }

    public String getCallToActionText() {
        return "";
    }

    public String getAdFrom() {
        return "";
    }
}
