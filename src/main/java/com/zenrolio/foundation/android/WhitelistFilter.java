package com.zenrolio.foundation.android;

import android.content.Intent;

/**
 * Lets UnwantedStartActivityDetector pass an intent it would otherwise block.
 */
public interface WhitelistFilter {
    boolean matches(Intent intent);
}
