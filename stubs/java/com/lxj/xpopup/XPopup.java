// Stand-in for the XPopup library (com.lxj.xpopup): only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        private boolean hasShadowBg = true;
        private View atView;
        private int offsetX;

        public Builder(Context context) {
        }

        /** false: the screen behind the popup is not dimmed. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Shows the popup just below this view instead of in its usual place. */
        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        public Builder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        /** Applies the options to the popup; call show() on the result. */
        public BasePopupView asCustom(BasePopupView popup) {
            popup.setPopupInfo(hasShadowBg, atView, offsetX);
            return popup;
        }
    }
}
