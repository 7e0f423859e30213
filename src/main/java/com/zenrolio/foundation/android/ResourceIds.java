/*
 * Holds three integer resource identifiers as public, non-final static fields.
 */
package com.zenrolio.foundation.android;

public final class ResourceIds {
    public static int primaryResourceId = 2131558433;
    public static int secondaryResourceId = 2131558745;
    public static int tertiaryResourceId = 2131559222;
}
