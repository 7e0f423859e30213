/*
 * Pairs a name with an int, long or String value for an analytics event. The three factories are
 * the only way to build one, and Event joins these pairs into its own text.
 */
package app.analytics;

/**
 * One named value of an analytics event.
 */
public final class EventParameter {
    private final String name;
    private final Object value;

    private EventParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public static EventParameter intParam(String name, int value) {
        return new EventParameter(name, value);
    }

    public static EventParameter longParam(String name, long value) {
        return new EventParameter(name, value);
    }

    public static EventParameter stringParam(String name, String value) {
        return new EventParameter(name, value);
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Gives text such as "count=3", so an Event with two parameters prints as "name [count=3,
        // id=7]".
        return name + "=" + value;
    }
}
