/*
 * Stateless singleton marker: every StoreOpen compares equal and has a fixed hash and name.
 */
package app.rating;

public final class StoreOpen {
    public static final StoreOpen INSTANCE = new StoreOpen();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StoreOpen)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A fixed value keeps hashCode consistent with equals, which treats all instances as
        // equal.
        return -278563801;
    }

    @Override
    public String toString() {
        return "StoreOpen";
    }

    private StoreOpen() {
    }
}
