package beldetia.formats.recognizer;

import beldetia.common.util.Pair;
import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Recognizes the format of a text input from its first lines with the recognizers of the
 * registered formats ({@link MFileFormat#createRecognizer()}). One recognizer is created for each
 * recognizer class; the format names it may report are the priority keys of the formats that use
 * it.
 * <p>
 * Each line goes to every recognizer that still needs more lines. A confirming verdict replaces
 * the earlier confirmations of the same recognizer; a ruling-out verdict removes the names from
 * the candidates. Reading stops when no recognizer needs more lines, or when the best format
 * confirmed by a finished recognizer has at least the priority of every candidate that a working
 * recognizer could still confirm. The result is the confirmed candidate of the highest priority, or, if nothing is
 * confirmed, the remaining candidate of the highest priority. A file name extension that belongs
 * to some of these formats narrows the choice to them first; one that belongs to an importable
 * format without a recognizer names that format.
 */
public class RecognitionSubsystem {

    private final Map<Recognizer, Set<String>> recognizers = new LinkedHashMap<>();
    private final Map<Recognizer, Collection<String>> confirmed = new HashMap<>();
    private final Map<String, Integer> priorities = new HashMap<>();
    private final Set<String> candidates = new HashSet<>();
    private int lineNumber = 0;

    public RecognitionSubsystem() {
        Map<Class<?>, Recognizer> byClass = new HashMap<>();
        for (MFileFormat f : MFileFormatUtil.getFormats()) {
            if (!f.hasRecognizer()) {
                continue;
            }
            Recognizer r;
            try {
                r = f.createRecognizer();
            } catch (Exception e) {
                // a format whose module is not available is not recognized
                continue;
            }
            if (r == null) {
                continue;
            }
            Recognizer shared = byClass.putIfAbsent(r.getClass(), r);
            if (shared != null) {
                r = shared;
            }
            Set<String> names = recognizers.computeIfAbsent(r, k -> new HashSet<>());
            for (Map.Entry<String, Integer> e : f.getPriorities().entrySet()) {
                names.add(e.getKey());
                priorities.merge(e.getKey(), e.getValue(), Math::max);
            }
            candidates.addAll(names);
        }
    }

    /**
     * Passes one line to the recognizers.
     * @param line the line without its line ending
     * @param last true if this is the last line of the input
     * @return true if more lines are wanted
     */
    public boolean processLine(String line, boolean last) {
        ++lineNumber;
        for (Recognizer r : recognizers.keySet()) {
            if (!r.needsMore()) {
                continue;
            }
            r.setLastLine(last);
            Pair<Boolean, Collection<String>> p = r.tryToRecognize(line, lineNumber);
            if (p == null || p.right() == null) {
                continue;
            }
            if (p.left()) {
                confirmed.put(r, new ArrayList<>(p.right()));
            } else {
                candidates.removeAll(p.right());
            }
        }
        return !last && !isDecided();
    }

    private boolean isDecided() {
        // only the verdicts of recognizers that have finished are final
        int best = Integer.MIN_VALUE;
        for (Map.Entry<Recognizer, Collection<String>> e : confirmed.entrySet()) {
            if (e.getKey().needsMore()) {
                continue;
            }
            for (String name : e.getValue()) {
                if (candidates.contains(name)) {
                    best = Math.max(best, priority(name));
                }
            }
        }
        for (Map.Entry<Recognizer, Set<String>> e : recognizers.entrySet()) {
            if (!e.getKey().needsMore()) {
                continue;
            }
            for (String name : e.getValue()) {
                if (candidates.contains(name) && priority(name) > best) {
                    return false;
                }
            }
        }
        return true;
    }

    private List<String> confirmedCandidates() {
        List<String> l = new ArrayList<>();
        for (Collection<String> c : confirmed.values()) {
            for (String name : c) {
                if (candidates.contains(name) && !l.contains(name)) {
                    l.add(name);
                }
            }
        }
        return l;
    }

    private int priority(String name) {
        Integer p = priorities.get(name);
        return p != null ? p : 0;
    }

    /**
     * @param fname the file name (used for its extension) or null
     * @return the recognized format name, or null if no format fits
     */
    public String getFormat(String fname) {
        // content cannot confirm a format without a recognizer: its extension names it
        MFileFormat named = MFileFormatUtil.getFormat(MFileFormatUtil.getMostLikelyMolFormat(fname));
        if (named != null && !named.hasRecognizer() && named.isImportable()) {
            return named.getName();
        }
        List<String> l = confirmedCandidates();
        if (l.isEmpty()) {
            l = new ArrayList<>(candidates);
        }
        if (l.isEmpty()) {
            return null;
        }
        String ext = extension(fname);
        if (ext != null) {
            List<String> byExt = new ArrayList<>();
            for (String name : l) {
                MFileFormat f = MFileFormatUtil.getFormat(name);
                if (f != null && f.getExtensions().contains(ext)) {
                    byExt.add(name);
                }
            }
            if (!byExt.isEmpty()) {
                l = byExt;
            }
        }
        String best = null;
        for (String name : l) {
            if (best == null || priority(name) > priority(best)
                    || (priority(name) == priority(best) && name.compareTo(best) < 0)) {
                best = name;
            }
        }
        return best;
    }

    private static String extension(String fname) {
        if (fname == null) {
            return null;
        }
        int dot = fname.lastIndexOf('.');
        int slash = Math.max(fname.lastIndexOf('/'), fname.lastIndexOf('\\'));
        return dot > slash ? fname.substring(dot + 1).toLowerCase(Locale.ROOT) : null;
    }
}
