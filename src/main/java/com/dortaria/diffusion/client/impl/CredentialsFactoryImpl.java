/*
 * Builds session credentials through CredentialsImpl: none, a password, or custom bytes.
 */
package com.dortaria.diffusion.client.impl;

import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.client.types.impl.CredentialsImpl;

/**
 * Makes the credentials that sessions present.
 */
public final class CredentialsFactoryImpl implements Credentials.Factory {

    @Override
    public Credentials noCredentials() {
        return CredentialsImpl.NO_CREDENTIALS;
    }

    @Override
    public Credentials password(String password) {
        return CredentialsImpl.createPasswordCredentials(password);
    }

    @Override
    public Credentials custom(byte[] bytes) {
        // The array is cloned, so later changes by the caller cannot alter the credentials. A null
        // array throws NullPointerException.
        return new CredentialsImpl(Credentials.Type.CUSTOM, bytes.clone());
    }
}
