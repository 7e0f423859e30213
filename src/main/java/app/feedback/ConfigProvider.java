/*
 * One-method source of a FeedbackConfig, read through getConfig.
 */
package app.feedback;

public interface ConfigProvider {
    FeedbackConfig getConfig();
}
