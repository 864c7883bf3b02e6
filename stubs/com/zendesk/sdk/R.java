// Stand-in for the Zendesk SDK's R class (no registry serves it): the one id the code reads, which
// names the Material bottom sheet's own view.
package com.zendesk.sdk;

public final class R {
    public static final class id {
        public static final int design_bottom_sheet = com.google.android.material.R.id.design_bottom_sheet;
    }
}
