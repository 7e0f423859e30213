/*
 * Supplies a RatingConfig through its single getter.
 */
package app.rating;

public interface RatingConfigProvider {

    RatingConfig getRatingConfig();
}
