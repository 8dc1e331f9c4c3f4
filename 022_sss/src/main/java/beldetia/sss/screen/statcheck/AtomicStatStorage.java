/*
 * Groups seven AtomicStatComponentStorage parts, each created empty. The StatStorage base reaches
 * them through getComponent, and getMagicBytes supplies the tag for the raw data format.
 */
package beldetia.sss.screen.statcheck;

public class AtomicStatStorage extends StatStorage<AtomicStatStorage, AtomicStatComponentStorage> {

    public static final byte[] MAGIC_BYTES = {65, 83, 46, (byte) String.valueOf(7).charAt(0)};       // 'A', 'S', '.', '7'

    AtomicStatComponentStorage[] components = new AtomicStatComponentStorage[7];

    public AtomicStatStorage() {
        for (int i = 0; i < components.length; ++i) {
            components[i] = new AtomicStatComponentStorage();
        }
    }

    @Override
    protected AtomicStatStorage clone() throws CloneNotSupportedException {
        AtomicStatStorage copy = super.clone();
        // Builds a new array of component clones, so the copy shares neither the array nor any
        // counts with the original.
        copy.components = new AtomicStatComponentStorage[7];
        for (int i = 0; i < 7; i++) {
            copy.components[i] = components[i].clone();
        }

        return copy;
    }

    @Override
    public AtomicStatComponentStorage getComponent(int i) {
        return components[i];
    }

    @Override
    public byte[] getMagicBytes() {
        return MAGIC_BYTES;
    }


}
