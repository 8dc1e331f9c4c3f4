/*
 * Turns one-byte tag codes into SKC object subclasses and builds each one by reflection through
 * its (byte, SKCObject, int) constructor. A tag that is not in the table produces
 * SKCUndefinedObject. The root has no tag and is created directly through createSKCRoot.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps Objects handled separately to their Codes, then instantiates the correct matching one
 */
public final class SKCObjectFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(SKCObjectFactory.class);

	/**
	 * Only static methods, so no instances are created.
	 */
	private SKCObjectFactory() {

	}

	public static SKCRoot createSKCRoot(int refId) {
		return new SKCRoot(refId);
	}

	/**
	 * Filled once in the static initializer and only read afterwards.
	 */
	private static final Map<Byte, Class<? extends SKCObject>> classMap;
	static {
		classMap = new HashMap<>();
		classMap.put((byte)0x02, SKCSpecifiedRect.class);
		classMap.put((byte)0x03, SKCSpecifiedRoundedRect.class);
		classMap.put((byte)0x04, SKCSpecifiedLine.class);
		classMap.put((byte)0x05, SKCSpecifiedPolygon.class);
		classMap.put((byte)0x06, SKCSpecifiedEllipse.class);
		classMap.put((byte)0x08, SKCSpecifiedSpline.class);
		classMap.put((byte)0x09, SKCSpecifiedText.class);
		classMap.put((byte)0x0C, SKCSpecifiedMol.class);
		classMap.put((byte)0x0E, SKCSpecifiedRxnArrow.class);
		classMap.put((byte)0x11, SKCSpecifiedRGroupId.class);
		classMap.put((byte)0x13, SKCSpecifiedChiral.class);
		classMap.put((byte)0x14, SKCSpecifiedRLogic.class);
		classMap.put((byte)0x18, SKCSpecifiedCircArc.class);
		classMap.put((byte)0x1A, SKCSpecifiedNostruct.class);
		classMap.put((byte)0x20, SKCSpecifiedBond.class);
		classMap.put((byte)0x21, SKCSpecifiedAtom.class);
		classMap.put((byte)0x22, SKCSpecifiedSGroup.class);
		classMap.put((byte)0x23, SKCSpecifiedDataSGroup.class);
	}

	public static SKCObject createSKCObject(byte tagId, SKCObject parent, int refId) {
		// Unknown tags fall back to SKCUndefinedObject instead of failing, so parsing can go on
		// past codes it does not recognise.
		Class<? extends SKCObject> clazz = classMap.getOrDefault(tagId, SKCUndefinedObject.class);
		try {
			// Subclasses must declare a constructor with a primitive byte as its first parameter;
			// a constructor taking Byte, like the one in SKCObject, would not match.
			return clazz.getDeclaredConstructor(byte.class, SKCObject.class, int.class)
					.newInstance(tagId, parent, refId);
		} catch (ReflectiveOperationException e) {
			// %d prints the byte as a signed value, so tag 0x80 shows as -128.
			String errorMessage = String.format("3-parameter constructor does not exist or is not accessible of %s (tagId=%d).",
					clazz.getSimpleName(), tagId);
			LOGGER.debug(errorMessage, e);
			// The reflective cause is logged only at debug level; the exception that is thrown
			// carries only the message.
			throw new CodeShouldBeUnreachableException(errorMessage);
		}
	}
}
