package beldetia.naming.n2s;

import java.util.ArrayList;
import java.util.List;

public class Ambiguity {

    public static final Ambiguity missingLocant             = new Ambiguity("missing_locant");
    public static final Ambiguity defaultLocant             = new Ambiguity("default_locant");
    public static final Ambiguity alternateLocant           = new Ambiguity("alternate_locant");
    public static final Ambiguity stereochemistry           = new Ambiguity("stereochemistry");
    public static final Ambiguity suspicious                = new Ambiguity("suspicious");
    public static final Ambiguity missingSpiroAtomPrimes    = new Ambiguity("missing_spiro_atom_primes");
    public static final Ambiguity invalidLocantCount        = new Ambiguity("invalid_locant_count");

    String name;

    Ambiguity(String name) { this.name = name; }

    /**
     * If this returns true, this ambiguity has been allowed and the caller is expected to
     * choose a parsing solution that matches this ambiguity
     * @return true if this ambiguity is allowed by the current options; the state is then marked ambiguous
     */
    public boolean allow() {
        // Side effect: a true result marks the current state ambiguous, so call this only where
        // the allowed reading will actually be used.
        boolean allow = NameToStructure.getOptions().ambiguitySettings.allowed.contains(this.name);
        if (allow) {
            NameToStructure.getState().ambiguous = true;
        }
        return allow;
    }

    static class Settings {
        List<String> allowed = new ArrayList<String>();

        Settings(int ambiguityLevel) {
            // Level 0 allows nothing. Any other level, negative ones included, allows the six
            // kinds below; only levels above 5 also allow missingLocant.
            if (ambiguityLevel == 0) {
                return;
            }
            allowed.add(suspicious.name);
            allowed.add(stereochemistry.name);
            allowed.add(defaultLocant.name);
            allowed.add(alternateLocant.name);
            allowed.add(invalidLocantCount.name);
            allowed.add(missingSpiroAtomPrimes.name);

            if (ambiguityLevel > 5) {
                allowed.add(missingLocant.name);
            }
        }
    }

}
