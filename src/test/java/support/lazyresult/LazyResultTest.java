package support.lazyresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class LazyResultTest {

    @Test
    public void lazyRunsItsInitializerOnceEvenForNull() {
        AtomicInteger runs = new AtomicInteger();
        Lazy lazy = LazyKt.lazy(() -> {
            runs.incrementAndGet();
            return null;
        });
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertNull(lazy.getValue());
        assertNull(lazy.getValue());
        assertEquals(1, runs.get());
        assertEquals("null", lazy.toString());
    }

    @Test
    public void pairsAndFailuresCompareByValue() {
        assertEquals(new Pair("a", null), new Pair("a", null));
        assertEquals(new Pair("a", null).hashCode(), new Pair("a", null).hashCode());
        assertNotEquals(new Pair("a", "b"), new Pair("a", "c"));
        assertNotEquals(new Pair(null, "b"), new Pair("a", "b"));
        assertEquals("(a, null)", new Pair("a", null).toString());

        IllegalStateException cause = new IllegalStateException("x");
        assertEquals(new Failure(cause), new Failure(cause));
        assertNotEquals(new Failure(cause), new Failure(new IllegalStateException("x")));
        assertThrows(NullPointerException.class, () -> new Failure(null));

        assertSame(cause, ResultKt.exceptionOrNull(new Failure(cause)));
        assertNull(ResultKt.exceptionOrNull(cause));
        assertEquals("kotlin.Unit", UnitValue.INSTANCE.toString());
    }
}
