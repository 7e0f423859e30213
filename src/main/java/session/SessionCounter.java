package session;

/**
 * A session tracker that keeps the count itself.
 */
public interface SessionCounter extends SessionTracker {
    void incrementSessionCount();
}
