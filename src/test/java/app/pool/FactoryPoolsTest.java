/*
 * Checks FactoryPools through the Pools it returns: a list pool clears lists on release, reuses
 * them and still creates new ones once it is empty, and the Poolable pools build through the
 * Factory and flip each instance's StateHolder flag on acquire and release. The plain and
 * synchronized Poolable pools run the same checks in one loop.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.Pools.Pool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    @Test
    public void listPoolReusesClearedListsAndStillHandsOutPastItsSize() {
        Pool<List<String>> pool = FactoryPools.createListPool(1);
        List<String> list = pool.acquire();
        assertTrue(list.isEmpty());
        list.add("om");
        // With a size of 1 the pool has room, so release reports true.
        assertTrue(pool.release(list));
        List<String> again = pool.acquire();
        assertSame(list, again);
        // The list comes back empty, so release cleared the "om" entry.
        assertTrue(again.isEmpty());

        // The pool is now empty, yet acquire still returns a fresh list rather than null.
        List<String> second = pool.acquire();
        assertNotNull(second);
        assertNotSame(again, second);
        pool.release(again);
        second.add("ram");
        // again has already filled the single slot, so this release is refused, yet the next check
        // shows the list is cleared anyway.
        assertFalse(pool.release(second));
        assertTrue(second.isEmpty());
        assertNotNull(FactoryPools.<String>createDefaultListPool().acquire());
    }

    @Test
    public void poolablePoolsMakeThroughTheFactoryAndMarkHandedOutInstancesInUse() {
        List<Item> made = new ArrayList<>();
        FactoryPools.Factory<Item> factory = () -> {
            Item item = new Item();
            made.add(item);
            return item;
        };
        for (Pool<Item> pool : List.of(FactoryPools.createPool(2, factory),
                FactoryPools.createSynchronizedPool(2, factory))) {
            made.clear();
            Item item = pool.acquire();
            assertEquals(List.of(item), made);
            // RecordingHolder logs each setInUse value in order, so [true] means acquire marked
            // the item in use exactly once.
            assertEquals(List.of(true), item.holder.calls);
            pool.release(item);
            assertEquals(List.of(true, false), item.holder.calls);
            assertSame(item, pool.acquire());
            // The released item was reused, so the factory ran only once.
            assertEquals(1, made.size());
            assertEquals(List.of(true, false, true), item.holder.calls);
        }
    }

    private static final class Item implements FactoryPools.Poolable {
        final RecordingHolder holder = new RecordingHolder();

        @Override
        public StateHolder getStateHolder() {
            return holder;
        }
    }

    private static final class RecordingHolder extends StateHolder {
        final List<Boolean> calls = new ArrayList<>();

        @Override
        public void setInUse(boolean inUse) {
            super.setInUse(inUse);
            calls.add(inUse);
        }
    }
}
