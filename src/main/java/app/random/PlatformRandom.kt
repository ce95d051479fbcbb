/*
 * getImplStorage returns the calling thread's ThreadLocalRandom, so each thread gets its own
 * generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import rng.DelegatingRandom

class PlatformRandom : DelegatingRandom() {
    override fun getImplStorage(): Random {
        return ThreadLocalRandom.current()
    }
}
