package com.hp.of.lib.dt;

/**
 * Stand-in for the host controller's datapath id: a value made from its text (such as
 * 00:00:00:00:00:00:00:01), equal by value and printing as that text.
 */
public final class DataPathId {
    private final String text;

    private DataPathId (String text) {
        this.text = text;
    }

    public static DataPathId valueOf (String text) {
        return new DataPathId (text);
    }

    @Override
    public boolean equals (Object o) {
        return o instanceof DataPathId && text.equals (((DataPathId) o).text);
    }

    @Override
    public int hashCode () {
        return text.hashCode();
    }

    @Override
    public String toString () {
        return text;
    }
}
