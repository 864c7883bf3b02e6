// Stand-in for the Zendesk support SDK's identity type (no registry serves it).
package com.zendesk.sdk.model.access;

public interface Identity {
}
