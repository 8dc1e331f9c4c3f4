package com.beldetia.noam.exporters;

public enum CommonParameter implements Parameter {
    /**
     * Indicates that all the ids should be regenerated.
     */
    REGENERATE_IDS("R");

    private final String commandLineOption;

    CommonParameter(String commandLineOption) {
        this.commandLineOption = commandLineOption;
    }

    /**
     * Returns the command-line option letter, such as "R", not the constant name.
     */
    @Override
    public String toString() {
        return commandLineOption;
    }
}
