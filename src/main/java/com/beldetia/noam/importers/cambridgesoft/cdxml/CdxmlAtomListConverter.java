package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.tools.model.builders.customizable.converters.AtomListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Converts CDXML value into {@link AtomList}.
 * <p>
 * The value is expected in brackets, for example {@code [Br,Cl,I]}, which results in an
 * "any of" list, or {@code [NOT Br,Cl,I]}, which results in a "none of" list.
 * An empty result is returned if the value is not bracketed or contains an unknown element symbol.
 * </p>
 * @see AtomList
 */
public class CdxmlAtomListConverter implements AtomListConverter {

    @Override
    public Optional<AtomList> convert(String content) {
        Objects.requireNonNull(content, "content cannot be null");
        if (content.startsWith("[") && content.endsWith("]")) {
            content = content.substring(1, content.length() - 1);
            boolean notList = false;
            // The prefix test ignores case, so "NOT", "not" and "Not" all make a "none of" list.
            // Any space left after the prefix is removed by the per-symbol trim.
            if (content.toLowerCase().startsWith("not")) {
                content = content.substring(3);
                notList = true;
            }
            ElementEnumValueProvider provider = new ElementEnumValueProvider();
            List<Element> elements = new ArrayList<>();
            // One unknown symbol rejects the whole value rather than giving a partial list. For
            // example, "[NOT Br, Cl]" gives the symbols "Br" and "Cl".
            for(String symbol : content.split(",")) {
                symbol = symbol.trim();
                Optional<Element> elementOpt = provider.resolveNaturalElement(symbol);
                if(elementOpt.isEmpty()) {
                    return Optional.empty();
                }
                elements.add(elementOpt.get());
            }
            return Optional.of(new AtomList(notList ? AtomListType.NONE_OF : AtomListType.ANY_OF, elements));
        }
        return Optional.empty();
    }

}
