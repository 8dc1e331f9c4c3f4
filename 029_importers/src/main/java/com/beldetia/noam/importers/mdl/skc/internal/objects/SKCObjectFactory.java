/*
 * Builds SKC tree objects by tag id. A fixed table maps each known tag to a class, and any other
 * tag yields an SKCUndefinedObject. Objects are constructed reflectively through a (byte,
 * SKCObject, int) constructor, which also adds the new object to its parent's children. The root
 * is made separately because it has no parent or tag.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.HashMap;
import java.util.Map;

public final class SKCObjectFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCObjectFactory.class);

    private SKCObjectFactory() {}

    public static SKCRoot createSKCRoot(int refId) {
        return new SKCRoot(refId);
    }

    /**
     * Filled once in the static block and only read after that.
     */
    private static final Map<Byte, Class<? extends SKCObject>> classMap = new HashMap<>();

    // SKC tag ids mapped to the classes that handle them
    static {
        classMap.put((byte) 2, SKCSpecifiedRect.class);
        classMap.put((byte) 3, SKCSpecifiedRoundedRect.class);
        classMap.put((byte) 4, SKCSpecifiedLine.class);
        classMap.put((byte) 5, SKCSpecifiedPolygon.class);
        classMap.put((byte) 6, SKCSpecifiedEllipse.class);
        classMap.put((byte) 8, SKCSpecifiedSpline.class);
        classMap.put((byte) 9, SKCSpecifiedText.class);
        classMap.put((byte) 12, SKCSpecifiedMol.class);
        classMap.put((byte) 14, SKCSpecifiedRxnArrow.class);
        classMap.put((byte) 17, SKCSpecifiedRGroupId.class);
        classMap.put((byte) 19, SKCSpecifiedChiral.class);
        classMap.put((byte) 20, SKCSpecifiedRLogic.class);
        classMap.put((byte) 24, SKCSpecifiedCircArc.class);
        classMap.put((byte) 26, SKCSpecifiedNostruct.class);
        classMap.put((byte) 32, SKCSpecifiedBond.class);
        classMap.put((byte) 33, SKCSpecifiedAtom.class);
        classMap.put((byte) 34, SKCSpecifiedSGroup.class);
        classMap.put((byte) 35, SKCSpecifiedDataSGroup.class);
    }

    public static SKCObject createSKCObject(byte tagId, SKCObject parent, int refId) {

        // Unknown tags fall back to SKCUndefinedObject instead of failing, so unrecognised records
        // still get a node in the tree.
        Class<? extends SKCObject> clazz = classMap.getOrDefault(tagId, SKCUndefinedObject.class);
        try {
            // Byte.TYPE and Integer.TYPE mean the constructor must take a primitive byte and int;
            // newInstance unwraps the boxed arguments.
            return clazz.getDeclaredConstructor(Byte.TYPE, SKCObject.class, Integer.TYPE).newInstance(tagId, parent, refId);
        } catch (ReflectiveOperationException e) {
            String errorMessage = String.format("3-parameter constructor does not exist or is not accessible of %s (tagId=%d).", clazz.getSimpleName(), tagId);
            LOGGER.error(errorMessage, e);
            throw new CodeShouldBeUnreachableException(errorMessage);
        }
    }
}
