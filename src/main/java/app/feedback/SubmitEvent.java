/*
 * Singleton marker for a submit event: any SubmitEvent equals any other, with a fixed hash code
 * and the text "Submit".
 */
package app.feedback;

public final class SubmitEvent {
    public static final SubmitEvent INSTANCE = new SubmitEvent();

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof SubmitEvent);
    }

    @Override
    public int hashCode() {
        return -2036065903;
    }

    @Override
    public String toString() {
        return "Submit";
    }

    private SubmitEvent() {
    }
}
