package com.beldetia.noam.model.display;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * <p>
 * This interface provides the contracting, expanding, bracketing, and labeling options for {@link Group}s.
 * </p>
 */
public interface GroupDisplayProperties {

    /**
     * <code>contract</code> command
     * @param group
     */
    void contract(Group group);

    /**
     * <code>expand</code> command
     * @param group
     */
    void expand(Group group);

    /**
     * Returns whether the group is contracted
     * @param group
     * @return
     */
    boolean isContracted(Group group);

    /**
     * <code>addbracket</code> command
     * @param group
     * @param bracket
     */
    void addBracketToGroup(Group group, Bracket bracket);

    /**
     * Brackets accumulate through addBracketToGroup. clearBrackets is the only removal offered
     * here.
     */
    List<Bracket> getBrackets(Group group);
    /**
     * This drops every bracket of the group at once; single brackets cannot be removed.
     */
    void clearBrackets(Group group);

    /**
     * <code>leftname</code> command
     * @param leftName
     * @param group
     */
    void setLeftNameOfGroup(String leftName, Group group);
    /**
     * The setter takes the name first and the group second, while this getter takes only the
     * group.
     */
    Optional<String> getLeftName(Group group);

    /**
     * Sets the right name of the group.
     * @param rightName
     * @param group
     */
    void setRightNameOfGroup(String rightName, Group group);
    /**
     * Empty means no right name has been set for the group.
     */
    Optional<String> getRightName(Group group);

    /**
     * Text for label, including formatting part.
     * @return
     */
    List<FormattedText> getFormattedLabel(Group group);
    /**
     * Sets up a formatted label for group. For example the label "NH2" could be set up with formatting in mind,
     * such as "N<sub>H<sub>2<sub>".
     * @param group
     * @param formattedText List of formatted text parts. "NH2" could be [FT("N"),FT("H", sub),FT("2", sub)]
     */
    void setFormattedLabel(Group group, List<FormattedText> formattedText);

    /**
     * This concatenates part contents in list order without formatting, so the "NH2" parts give
     * "NH2". An empty list gives an empty string.
     */
    default String getLabelWithoutFormatting(Group group) {
        List<FormattedText> formattedLabel = this.getFormattedLabel(group);
        return formattedLabel.stream().map(FormattedText::getContent)
                .collect(Collectors.joining());
    }
}
