package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;
import com.dortaria.diffusion.client.types.ErrorReport;

import java.util.Collections;
import java.util.List;

/**
 * A session filter expression had errors.
 */
public class InvalidFilterException extends SessionException {

    private static final long serialVersionUID = 1L;

    private final List<ErrorReport> errors;

    /**
     * @param message what failed
     * @param errors the errors the server found
     */
    public InvalidFilterException(String message, List<ErrorReport> errors) {
        super(message + ": " + errors);
        this.errors = Collections.unmodifiableList(errors);
    }

    /**
     * @return the errors the server found
     */
    public List<ErrorReport> getErrors() {
        return errors;
    }
}
