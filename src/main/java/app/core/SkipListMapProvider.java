/*
 * A factory that ignores its ConfigSource and returns a new, empty ConcurrentSkipListMap on every
 * create().
 */
package app.core;

import java.util.concurrent.ConcurrentSkipListMap;

public class SkipListMapProvider implements Factory {

    public SkipListMapProvider(ConfigSource configSource) {
    }

    @Override
    public Object create() {
        return new ConcurrentSkipListMap<>();
    }
}
