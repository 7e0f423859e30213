package app.analytics;

import java.util.Arrays;
import java.util.List;

/**
 * An analytics event: a fixed name and its parameters, in the order given.
 */
public final class Event {
    private final String name;
    private final List<EventParameter> parameters;

    public Event(String name, EventParameter... parameters) {
        this.name = name;
        this.parameters = Arrays.asList(parameters);
    }

    public String getName() {
        return name;
    }

    public List<EventParameter> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return parameters.isEmpty() ? name : name + " " + parameters;
    }
}
