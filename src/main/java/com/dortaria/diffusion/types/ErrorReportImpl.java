/*
 * Holds an error report's message with its line and column. It gives value equality over all three
 * fields.
 */
package com.dortaria.diffusion.types;

import com.dortaria.diffusion.client.types.ErrorReport;

/**
 * An error report as the server sends it.
 */
public final class ErrorReportImpl implements ErrorReport {

    private final String message;
    private final int line;
    private final int column;

    /**
     * Constructor.
     *
     * @param message what is wrong
     * @param line the line
     * @param column the column
     */
    public ErrorReportImpl(String message, int line, int column) {
        this.message = message;
        this.line = line;
        this.column = column;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getLine() {
        return line;
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ErrorReportImpl)) {
            return false;
        }
        final ErrorReportImpl other = (ErrorReportImpl) o;
        // The message must not be null, because equals and hashCode call it directly.
        return message.equals(other.message) && line == other.line && column == other.column;
    }

    @Override
    public int hashCode() {
        return (message.hashCode() * 31 + line) * 31 + column;
    }

    @Override
    public String toString() {
        // Formats the report as "[line:column] message", for example "[3:7] unexpected token".
        return "[" + line + ":" + column + "] " + message;
    }
}
