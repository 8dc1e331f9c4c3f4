package beldetia.marvin.calculations;

import java.lang.reflect.Field;

/**
 * The plugins' run() checks the licence first, and the stand-in licence never passes; these tests
 * run what run() calls after the check: the named method of the plugin's own core object.
 */
final class BehindLicence {

    private BehindLicence() {
    }

    static Object core(Object plugin, String field) throws ReflectiveOperationException {
        Field f = plugin.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(plugin);
    }

    static void run(Object plugin, String field, String method) throws ReflectiveOperationException {
        Object core = core(plugin, field);
        core.getClass().getMethod(method).invoke(core);
    }
}
