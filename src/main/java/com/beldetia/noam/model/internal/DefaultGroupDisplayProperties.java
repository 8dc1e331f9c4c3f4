/*
 * Keeps per-group display state in maps and a set keyed by Group: which groups are shown
 * contracted, their brackets, their left and right names, and their formatted labels. Lookups
 * depend on Group equals and hashCode, so for DefaultGroup two groups with the same reference id
 * share this state.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

class DefaultGroupDisplayProperties implements GroupDisplayProperties {

    private final Set<Group> contractedGroups = new HashSet<>();
    private final Map<Group, List<Bracket>> brackets = new HashMap<>();
    private final Map<Group, String> leftNames = new HashMap<>();
    private final Map<Group, String> rightNames = new HashMap<>();
    private final Map<Group, List<FormattedText>> formattedLabels = new HashMap<>();

    @Override
    public void contract(final Group group) {
        // Only Abbreviation groups can be contracted; any other group raises
        // UnsupportedOperationException. Contracting twice has no extra effect, and expand
        // reverses it.
        if (!(group instanceof Abbreviation)) {
            throw new UnsupportedOperationException(String.format("%s cannot be contracted", group.getClass()));
        }
        this.contractedGroups.add(group);
    }

    @Override
    public void expand(final Group group) {
        this.contractedGroups.remove(group);
    }

    @Override
    public boolean isContracted(final Group group) {
        return this.contractedGroups.contains(group);
    }

    @Override
    public void addBracketToGroup(final Group group, final Bracket bracket) {
        // Brackets for a group keep the order in which they were added. A list is created when the
        // first bracket for a group arrives.
        this.brackets.computeIfAbsent(group, k -> new LinkedList<>()).add(bracket);
    }

    @Override
    public List<Bracket> getBrackets(final Group group) {
        // Read-only view, empty when the group has no brackets.
        return Collections.unmodifiableList(this.brackets.getOrDefault(group, Collections.emptyList()));
    }

    @Override
    public void clearBrackets(final Group group) {
        // A null group is ignored rather than passed to the map.
        if (null == group) {
            return;
        }
        this.brackets.remove(group);
    }

    @Override
    public void setLeftNameOfGroup(final String leftName, final Group group) {
        // Null clears the stored name, so getLeftName then returns empty; setRightNameOfGroup
        // follows the same rule.
        if (null == leftName) {
            this.leftNames.remove(group);
        } else {
            this.leftNames.put(group, leftName);
        }
    }

    @Override
    public Optional<String> getLeftName(final Group group) {
        return Optional.ofNullable(this.leftNames.get(group));
    }

    @Override
    public void setRightNameOfGroup(final String rightName, final Group group) {
        if (null == rightName) {
            this.rightNames.remove(group);
        } else {
            this.rightNames.put(group, rightName);
        }
    }

    @Override
    public Optional<String> getRightName(final Group group) {
        return Optional.ofNullable(this.rightNames.get(group));
    }

    @Override
    public void setFormattedLabel(final Group group, final List<FormattedText> formattedLabel) {
        // Copies the given list, so later changes by the caller do not reach the stored label.
        // getFormattedLabel likewise returns a copy, or an empty list if no label is set.
        this.formattedLabels.put(group, new ArrayList<>(formattedLabel));
    }

    @Override
    public List<FormattedText> getFormattedLabel(Group group) {
        final List<FormattedText> stored = this.formattedLabels.get(group);

        if (null == stored) {
            return Collections.emptyList();
        }

        return new ArrayList<>(stored);
    }
}
