package beldetia.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class LazyServiceTest {

    public interface Greeter {
        String greet();
    }

    public interface Unregistered {
    }

    public static class English implements Greeter {
        @Override
        public String greet() {
            return "hello";
        }
    }

    public static class Hungarian implements Greeter {
        @Override
        public String greet() {
            return "szia";
        }
    }

    @Test
    void findsTheRegisteredImplementationThatPassesTheFilter() {
        assertEquals("hello", LazyService.of(Greeter.class, LazyServiceTest.class,
                LazyService.WhenNotFound.THROW_EXCEPTION).get().greet());
        Lazy<Greeter> filtered = LazyService.ofFiltered(Greeter.class, LazyServiceTest.class,
                c -> c.getSimpleName().equals("Hungarian"), LazyService.WhenNotFound.RETURN_NULL);
        assertEquals("szia", filtered.get().greet());
    }

    @Test
    void missingImplementationGivesNullOrThrowsAsAsked() {
        assertNull(LazyService.of(Unregistered.class, LazyServiceTest.class,
                LazyService.WhenNotFound.RETURN_NULL).get());
        LazyService<Unregistered> throwing = LazyService.of(Unregistered.class, LazyServiceTest.class,
                LazyService.WhenNotFound.THROW_EXCEPTION);
        assertThrows(IllegalStateException.class, throwing::get);
    }
}
