package com.beldetia.noam.model.graphical;

/**
 * Plus sign in reactions
 */
public interface PlusSign extends WithBounds, WithLine {

}
