/*
 * Defers a file lookup by storing a context and name and resolving them through CacheDirs.fileFor
 * each time invoke runs.
 */
package app.ui.layout;

import android.content.Context;

import java.io.File;

import datafile.CacheDirs;
import functions.Producer;
import lambdas.LambdaBase;

final class FileLoader extends LambdaBase<File> implements Producer<File> {

    final Context context;
    final String name;

    FileLoader(Context context, String name) {
        super(0);
        this.context = context;
        this.name = name;
    }

    @Override // functions.Producer
    public final File invoke() {
        // Nothing is cached, so each call returns whatever CacheDirs gives at that moment.
        File file = CacheDirs.fileFor(context, name);
        return file;
    }
}
