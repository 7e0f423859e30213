/*
 * Provides file-backed cached items: loadFile wraps the context and name in a FileLoader and
 * passes it to CacheFetcher.createWithDefaults, while getFile resolves the same name directly
 * through CacheDirs.fileFor, so both methods refer to the same file location.
 */
package app.ui.layout;

import android.content.Context;

import java.io.File;

import async.Callback;
import datafile.CacheDirs;
import datastore.CacheFetcher;
import datastore.CacheResult;
import prefs.CacheDispatchers;
import prefs.CachedItem;
import state.CacheProvider;

final class CacheFileProvider implements CacheProvider<CachedItem> {

    /**
     * Single shared instance; the private constructor keeps other code from creating more.
     */
    public static final CacheFileProvider instance = new CacheFileProvider();

    private CacheFileProvider() {
    }

    @Override
    public Object loadFile(Context context, String name, Callback<? super CacheResult<CachedItem>> loadFileCallback) {
        // mask 14 leaves the three null arguments at their defaults
        return CacheFetcher.createWithDefaults(CacheFetcher.instance, CacheDispatchers.instance, null, null, null, new FileLoader(context, name), 14, null);
    }

    @Override
    public File getFile(Context context, String name) {
        return CacheDirs.fileFor(context, name);
    }
}
