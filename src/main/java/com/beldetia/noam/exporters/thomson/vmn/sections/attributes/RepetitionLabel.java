package com.beldetia.noam.exporters.thomson.vmn.sections.attributes;

import com.beldetia.noam.model.groups.RepeatingUnit;

/**
 * Parses the repetition label of a repeating group into minimum and maximum occurrence.
 * A missing bound is represented by -1.
 */
public final class RepetitionLabel {

    private final int minOccurence;


    private final int maxOccurence;


    /**
     * Constructs a new object defined by the group label.
     * @param group the given group
     */
    public RepetitionLabel(RepeatingUnit group) {
        // A missing label means exactly one occurrence.
        String repetitionLabel = group.getRepetitionLabel().orElse("1-1");
        // Whitespace is removed, so "2 - 5" parses the same as "2-5".
        repetitionLabel = repetitionLabel.replaceAll("[ \n\r\t]", "");

        // Accepted forms are "a-b", "-b", "a-", and "n" (min = max = n). Anything else sets both
        // bounds to -1. Numbers too large for an int make parseInt throw.
        if (repetitionLabel.matches("[0-9]+\\-[0-9]+")) {
            String[] rep = repetitionLabel.split("\\-");
            minOccurence = Integer.parseInt(rep[0]);
            maxOccurence = Integer.parseInt(rep[1]);
        }
        else if (repetitionLabel.matches("\\-[0-9]+")) {
            String[] rep = repetitionLabel.split("\\-");
            minOccurence = -1;
            maxOccurence = Integer.parseInt(rep[1]);
        }
        else if (repetitionLabel.matches("[0-9]+\\-")) {
            String[] rep = repetitionLabel.split("\\-");
            minOccurence = Integer.parseInt(rep[0]);
            maxOccurence = -1;
        }
        else if (repetitionLabel.matches("[0-9]+")) {
            minOccurence = Integer.parseInt(repetitionLabel);
            maxOccurence = Integer.parseInt(repetitionLabel);
        }
        else {
            minOccurence = -1;
            maxOccurence = -1;
        }
    }

    public int getMinOccurence() {
        return minOccurence;
    }

    public int getMaxOccurence() {
        return maxOccurence;
    }
}
