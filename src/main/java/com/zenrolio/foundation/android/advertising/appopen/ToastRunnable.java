/*
 * Shows a toast with the context, message and duration captured at construction; it is posted to
 * the main looper, so the toast is made on the UI thread.
 */
package com.zenrolio.foundation.android.advertising.appopen;

import android.widget.Toast;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

public final class ToastRunnable implements Runnable {
    final ApplicationDelegateBase base;
    final String message;
    final int duration;

    public ToastRunnable(ApplicationDelegateBase base, String message, int duration) {
        this.base = base;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        Toast.makeText(base, message, duration).show();
    }
}
