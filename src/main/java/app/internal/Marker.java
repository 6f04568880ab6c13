package app.internal;

/**
 * A named sentinel object, told apart from others by identity.
 */
public final class Marker {
    private final String name;

    public Marker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
