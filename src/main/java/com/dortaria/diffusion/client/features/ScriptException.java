package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.SessionException;
import com.dortaria.diffusion.client.types.ErrorReport;

import java.util.Collections;
import java.util.List;

/**
 * A script or expression sent to the server had errors.
 */
public class ScriptException extends SessionException {

    private static final long serialVersionUID = 1L;

    private final List<ErrorReport> errors;

    /**
     * @param message what failed
     * @param errors the errors the server found
     */
    public ScriptException(String message, List<ErrorReport> errors) {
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
