package com.dortaria.diffusion.control;

/**
 * A named group of control sessions: a server routes each control request to one member of the
 * group that registered for it.
 */
public final class ControlGroup {

    /**
     * The group that sessions join unless they name another.
     */
    public static final ControlGroup DEFAULT = new ControlGroup("default");

    private final String name;

    /**
     * Constructor.
     *
     * @param name the group's name
     */
    public ControlGroup(String name) {
        this.name = name;
    }

    /**
     * @return the group's name
     */
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ControlGroup && name.equals(((ControlGroup) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "ControlGroup(" + name + ")";
    }
}
