package com.hp.util.ip;

/**
 * Stand-in for the host controller's IP address type: a value made from its dotted text, equal by
 * value and printing as that text.
 */
public final class IpAddress {
    private final String text;

    private IpAddress (String text) {
        this.text = text;
    }

    public static IpAddress valueOf (String text) {
        return new IpAddress (text);
    }

    @Override
    public boolean equals (Object o) {
        return o instanceof IpAddress && text.equals (((IpAddress) o).text);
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
