/*
 * Kotlin Random backed by ThreadLocalRandom, fetched anew on each call so every thread draws from
 * its own generator.
 */
package app.random;

import kotlin.random.AbstractPlatformRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
    @Override
    public int nextInt(int from, int until) {
        return ThreadLocalRandom.current().nextInt(from, until);
    }

    @Override
    public Random getImpl() {
        return ThreadLocalRandom.current();
    }
}
