package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.types.ErrorReport;

import java.util.List;

/**
 * A session filter expression had errors.
 */
public class InvalidFilterException extends ScriptException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what failed
     * @param errors the errors the server found in the filter
     */
    public InvalidFilterException(String message, List<ErrorReport> errors) {
        super(message, errors);
    }
}
