/*
 * Defines four sizing choices as enum constants.
 */
package app.ui.layout;

public enum SizeMode {
    Wrap, Fixed, Expand, MatchParent
}
