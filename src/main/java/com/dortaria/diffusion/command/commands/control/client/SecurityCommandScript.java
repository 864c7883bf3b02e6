package com.dortaria.diffusion.command.commands.control.client;

/**
 * A script of commands that changes a security store.
 */
public final class SecurityCommandScript {

    private final String script;

    /**
     * Constructor.
     *
     * @param script the script
     */
    public SecurityCommandScript(String script) {
        this.script = script;
    }

    /**
     * @return the script
     */
    public String getScript() {
        return script;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SecurityCommandScript && script.equals(((SecurityCommandScript) obj).script);
    }

    @Override
    public int hashCode() {
        return script.hashCode();
    }

    @Override
    public String toString() {
        return "SecurityCommandScript[" + script + "]";
    }
}
