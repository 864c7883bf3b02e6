// Stand-in for the Zendesk support SDK's anonymous identity (no registry serves it).
package com.zendesk.sdk.model.access;

public final class AnonymousIdentity implements Identity {
    private AnonymousIdentity() {
    }

    public static final class Builder {
        public Identity build() {
            return new AnonymousIdentity();
        }
    }
}
