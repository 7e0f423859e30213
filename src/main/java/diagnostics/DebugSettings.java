/*
 * A singleton that reports whether the running application is debuggable, read from the
 * application info's flags on every call.
 */
package diagnostics;

import android.content.pm.ApplicationInfo;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

/**
 * Debug behaviour is on when the app is built debuggable.
 */
public final class DebugSettings {
    private static final DebugSettings INSTANCE = new DebugSettings();

    public static DebugSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Masks the debuggable bit out of the flags word; other set bits do not affect the result.
     */
    public boolean isDebugEnabled() {
        return (ApplicationDelegateBase.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private DebugSettings() {
    }
}
