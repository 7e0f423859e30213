/*
 * Holds one style resource identifier in a public, non-final static field.
 */
package com.zenrolio.foundation.android;

public final class StyleResourceIds {

    public static int styleResourceId = 2131886779;
}
