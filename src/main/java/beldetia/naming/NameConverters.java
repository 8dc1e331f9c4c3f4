package beldetia.naming;

import com.beldetia.common.annotations.PublicApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of NameConverters.
 * Additional NameConverter can be registered any time, and it will be used in every
 * NameToStructure-related method.
 *
 * Priorities are integer values, and represent how early is the NameConverter tried while parsing a name.
 * When two NameConverters have the same priority, it is unspecified which of them is tried first.
 */
@PublicApi
public class NameConverters {

    /**
     * Both lists stay sorted by descending priority. The global list is guarded by its own
     * monitor; each thread-local list is only touched by its owning thread.
     */
    private static final List<NameConverterWithPriority> globalConverters = new ArrayList<>();
    private static final ThreadLocal<List<NameConverterWithPriority>> threadLocalConverters = ThreadLocal.withInitial(ArrayList::new);

    private NameConverters(){}

    /**
     * Adds the NameConverter to the global list of converters.
     */
    public static void add(NameConverter converter, int priority){
        synchronized (globalConverters) {
            insertToList(globalConverters, new NameConverterWithPriority(converter, priority));
        }
    }

    /**
     * Adds the NameConverter to the converters that are used on this thread only.
     */
    public static void addThreadLocal(NameConverter converter, int priority){
        insertToList(threadLocalConverters.get(), new NameConverterWithPriority(converter, priority));
    }

    static ArrayList<NameConverter> getNameConverters() {
        List<NameConverterWithPriority> globals;
        synchronized (globalConverters) {
            // Copied under the lock so a concurrent add or remove cannot disturb the merge below.
            globals = new ArrayList<>(globalConverters);
        }
        List<NameConverterWithPriority> threadLocals = threadLocalConverters.get();
        // Merges the two sorted lists, thread-local first on equal priority. Global [5, 1] with
        // local [3, 1] yields global 5, local 3, local 1, global 1.
        ArrayList<NameConverter> result = new ArrayList<>(globals.size() + threadLocals.size());
        int i = 0;
        for (NameConverterWithPriority global : globals) {
            while (i < threadLocals.size() && threadLocals.get(i).priority >= global.priority) {
                result.add(threadLocals.get(i).converter);
                i++;
            }
            result.add(global.converter);
        }
        while (i < threadLocals.size()) {
            result.add(threadLocals.get(i).converter);
            i++;
        }
        return result;
    }

    /**
     * Removes the NameConverter from converters to use. The same object has to be provided as input here.
     * @return True if the NameConverter was actually part of the set.
     */
    public static boolean remove(NameConverter converter) {
        boolean removed;
        synchronized (globalConverters) {
            removed = removeFromList(globalConverters, converter);
        }
        // Non-short-circuit |= so the thread-local list is searched even after a global removal.
        removed |= removeFromList(threadLocalConverters.get(), converter);

        return removed;
    }

    private static void insertToList(List<NameConverterWithPriority> list, NameConverterWithPriority converter) {
        for (int i = 0; i < list.size(); i++) {
            // Inserting before the first entry of lower or equal priority puts the newest of
            // equal-priority converters first.
            if (converter.priority >= list.get(i).priority) {
                list.add(i, converter);
                return;
            }
        }
        list.add(converter);
    }

    private static boolean removeFromList(List<NameConverterWithPriority> list, NameConverter converter) {
        for (int i = 0; i < list.size(); i++) {
            // Identity match; only the first occurrence in each list is removed.
            if (converter == list.get(i).converter) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private static class NameConverterWithPriority {
        final NameConverter converter;
        final int priority;

        private NameConverterWithPriority(NameConverter converter, int priority) {
            this.converter = converter;
            this.priority = priority;
        }
    }

}
