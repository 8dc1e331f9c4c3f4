/*
 * Contract for a builder that produces the list of entries, of type T, for one section.
 */
package com.beldetia.noam.exporters.thomson.vmn.sections;

import java.util.List;

public interface VMNSectionBuilder<T> {

    List<T> buildEntries();
}
