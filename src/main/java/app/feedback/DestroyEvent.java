/*
 * Singleton marker for a destroy event: any DestroyEvent equals any other, with a fixed hash code
 * and the text "Destroy".
 */
package app.feedback;

public final class DestroyEvent {
    public static final DestroyEvent INSTANCE = new DestroyEvent();

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof DestroyEvent);
    }

    @Override
    public int hashCode() {
        return 436663713;
    }

    @Override
    public String toString() {
        return "Destroy";
    }

    private DestroyEvent() {
    }
}
