/*
 * Singleton marker for a show event: any ShowEvent equals any other, with a fixed hash code and
 * the text "Show".
 */
package app.feedback;

public final class ShowEvent {
    public static final ShowEvent INSTANCE = new ShowEvent();

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof ShowEvent);
    }

    @Override
    public int hashCode() {
        return 552058550;
    }

    @Override
    public String toString() {
        return "Show";
    }

    private ShowEvent() {
    }
}
