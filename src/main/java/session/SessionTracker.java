package session;

/**
 * Knows how many sessions (app starts) there have been.
 */
public interface SessionTracker {
    int getSessionCount();
}
