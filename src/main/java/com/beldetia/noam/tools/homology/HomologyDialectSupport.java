/*
 * Builds a fresh dialect object for each request and delegates recognition or translation to it;
 * nothing is cached between calls.
 */
package com.beldetia.noam.tools.homology;

import com.beldetia.noam.model.homology.HomologyName;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Optional;

public class HomologyDialectSupport {

    private HomologyDialect forName(DialectName dialectName) {
        // A null dialectName makes the switch throw NullPointerException.
        return switch (dialectName) {
            case BELDETIA -> new BeldetiaHomologyDialect();
            case THOMSON -> new ThomsonHomologyDialect();
            case REVVITY -> new RevvityHomologyDialect();
        };
    }

    /**
     * Tries the preferred dialect first, then the rest in declaration order since stream sorting
     * is stable; the first hit wins. "CYC" gives CYCLYL with REVVITY preferred but CARBO_ALICYCLYL
     * with THOMSON or BELDETIA preferred, as the Beldetia table has no such name.
     */
    public Optional<HomologyName> recognizeWithPreferred(String homologyName, DialectName preferred) {
        return Arrays.stream(DialectName.values())
                .sorted(createComparator(preferred))
                .map(dialectName -> forName(dialectName).getHomology(homologyName))
                .flatMap(Optional::stream)
                .findFirst();
    }

    private Comparator<DialectName> createComparator(DialectName preferred) {
        return (o1, o2) -> {
            if (o1 == preferred) {
                return -1;
            }
            if (o2 == preferred) {
                return 1;
            }
            return 0;
        };
    }

    public Optional<HomologyName> recognize(String homology, DialectName dialectName) {
        return forName(dialectName).getHomology(homology);
    }

    public Optional<String> translate(HomologyName homology, DialectName dialectName) {
        return forName(dialectName).getHomologyInDialect(homology);
    }
}
