package org.beldetia.inchi.connector;

import java.util.List;
import java.util.Optional;

/**
 * One stereo element: the central atom (none for a double bond), its parity, its kind and its
 * neighbours in the order the parity refers to.
 */
public class StereoInfoDTO {

    private final AtomDTO centralAtom;
    private final StereoParity parity;
    private final StereoType type;
    private final List<AtomDTO> neighbors;

    public StereoInfoDTO(AtomDTO centralAtom, StereoParity parity, StereoType type, List<AtomDTO> neighbors) {
        this.centralAtom = centralAtom;
        this.parity = parity;
        this.type = type;
        this.neighbors = neighbors;
    }

    public Optional<AtomDTO> getCentralAtom() {
        return Optional.ofNullable(centralAtom);
    }

    public StereoParity getParity() {
        return parity;
    }

    public StereoType getType() {
        return type;
    }

    public List<AtomDTO> getNeighbors() {
        return neighbors;
    }
}
