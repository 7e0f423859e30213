/*
 * Singleton marker for a close event: any CloseEvent equals any other, with a fixed hash code and
 * the text "Close".
 */
package app.feedback;

public final class CloseEvent {
    public static final CloseEvent INSTANCE = new CloseEvent();

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof CloseEvent);
    }

    @Override
    public int hashCode() {
        return -80711329;
    }

    @Override
    public String toString() {
        return "Close";
    }

    private CloseEvent() {
    }
}
