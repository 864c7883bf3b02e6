// Stand-in for Stetho (no registry serves it; a debugging bridge to desktop Chrome is not rebuilt):
// initialising it only logs that no inspector is served.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public final class Stetho {
    private Stetho() {
    }

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder();
    }

    public static InspectorModulesProvider defaultInspectorModulesProvider(Context context) {
        return new InspectorModulesProvider() {
        };
    }

    public static void initialize(Initializer initializer) {
        Log.d("Stetho", initializer.webKitInspector ? "no WebKit inspector in this build" : "nothing to inspect");
    }

    public static final class Initializer {
        final boolean webKitInspector;

        Initializer(boolean webKitInspector) {
            this.webKitInspector = webKitInspector;
        }
    }

    public static final class InitializerBuilder {
        private boolean webKitInspector;

        public InitializerBuilder enableWebKitInspector(InspectorModulesProvider provider) {
            webKitInspector = provider != null;
            return this;
        }

        public Initializer build() {
            return new Initializer(webKitInspector);
        }
    }
}
