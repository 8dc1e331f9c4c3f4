/*
 * Writes one bracketedgroup element for a group and recurses into its embedded groups. The element
 * lists its own atoms and its direct abbreviations by id. Inside the element come the nested
 * groups, then one attachment for each bracket. The brackets come from the shared
 * GroupBracketManager, the same list that GroupAppender already exported.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.groups.Abbreviation;

import java.util.ArrayList;
import java.util.List;

class GroupExporter extends CdxmlExporterSupport implements Exporter {

    protected final Group group;

    GroupExporter(Group group, CdxmlExporterContext context) {
        super(context);
        this.group = group;
    }

    @Override
    public void export() {
        beginElement("bracketedgroup");
        appendAttributeWithSpace("id", getContext().getIdFor(group));
        appendAtomIds();
        endElement();
        // Nested groups and bracket attachments are written as children of this element, one
        // indent level deeper.
        increaseIndentLevel();
        appendEmbeddedGroups();
        appendBracketAttachments();
        decreaseIndentLevel();
        closeElement();
    }

    private void appendEmbeddedGroups() {
        // Applies the same filters as GroupAppender: link-node repeating units and abbreviations
        // get no element of their own.
        group.getGroups().values().stream()
            .filter(GroupAppender.NOT_LINK_NODE)
            .filter(group -> !(group instanceof Abbreviation))
            .forEach(group -> new GroupExporter(group, getContext()).export());
    }

    private void appendAtomIds() {
        List<String> atomIds = prepareAtomIds();
        appendAttributeWithSpace("BracketedObjectIDs", String.join(" ", atomIds));
    }

    /**
     * An abbreviation stands in for its atoms. For example, a group with atoms a1 to a4 and a
     * child abbreviation X holding a3 and a4 lists "id(a1) id(a2) id(X)".
     */
    private List<String> prepareAtomIds() {
        List<Atom> atoms = new ArrayList<>(getGroupAtoms());
        // Atoms are removed for every abbreviation returned by getAllGroups, not only for direct
        // children, while only direct-child abbreviation ids are added below.
        atoms.removeAll(getAtomsOfAllAbbreviations()); // atoms inside abbreviations are not listed directly

        List<String> ids = atoms.stream()
            .map(context::getIdFor)
            .toList();
        // toList() is unmodifiable; copy it so that the abbreviation ids can be added
        ids = new ArrayList<>(ids);

        List<Group> abbrevs = getFirstLevelAbbrevs(); // only first-level abbreviations are referenced by id
        List<String> abbrevIds = abbrevs.stream()
            .map(context::getIdFor)
            .toList();

        ids.addAll(abbrevIds);
        return ids;
    }

    private List<Atom> getAtomsOfAllAbbreviations() {
        List<Group> allAbbrevs = group.getAllGroups()
            .filter(g -> g instanceof Abbreviation)
            .toList();
        ArrayList<Atom> abbrevAtoms = new ArrayList<>();
        allAbbrevs.forEach(abbrev -> abbrevAtoms.addAll(abbrev.getAtoms()));
        return abbrevAtoms;
    }

    private List<Atom> getGroupAtoms() {
        return group.getAtoms();
    }

    private List<Group> getFirstLevelAbbrevs() {
        return group.getGroups().values().stream()
            .filter(g -> g instanceof Abbreviation)
            .toList();
    }

    private void appendBracketAttachments() {
        List<Bracket> brackets = getContext().getGroupBracketManager().getBrackets(group);

        for (int i = 0; i < brackets.size(); i++) {
            // Only the last bracket is flagged, so the attachment exporter can handle the end of
            // the list differently.
            new BracketAttachmentExporter(getContext(), brackets.get(i), i == brackets.size() - 1, group).export();
        }
    }
}
