/*
 * Turns one field value from a read record into a property and stores it in the container under
 * the field name. The type descriptor comes from fieldtype, or from val when fieldtype is null. An
 * "MProp:scalar:" or "MProp:array:" descriptor goes to the MPropHandler factories. Otherwise, or
 * when no property gets built, a string property is stored.
 */
package beldetia.marvin.io.formats.mdl;

import beldetia.formats.MolFormatException;
import beldetia.marvin.io.MPropHandler;
import beldetia.marvin.io.formats.util.EncodingUtil;
import beldetia.struc.MProp;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.prop.MStringProp;

/**
 * Utility class for {@link RDfileRecordReader} and {@link MolRecordReader} classes.
 */
public class MDLRecordReaderUtil {

    public static void setMProp(MPropertyContainer pc, String fieldname, String fieldtype, String val) throws MolFormatException {
        String tmp;
        MProp prop = null;
        tmp = (fieldtype == null) ? val : fieldtype;
        if (tmp.startsWith("MProp:")) {
            tmp = tmp.substring(6);
            if (tmp.startsWith("scalar:")) {
                tmp = tmp.substring(7);
                int i = tmp.indexOf(':');
                if (i >= 0) {
                    // The value is inline after the type. For example, "MProp:scalar:int:5" leaves
                    // "int:5", giving type "int" and value "5"; exceptions here are not caught.
                    prop = MPropHandler.createScalar(tmp.substring(0, i), EncodingUtil.unescape(tmp.substring(i + 1)));
                } else {
                    // Only the type is in the descriptor and the value comes from val; a failure
                    // is logged and val is stored as a plain string instead.
                    try {
                        prop = MPropHandler.createScalar(tmp, EncodingUtil.unescape(val));
                    } catch (Exception e) {
                        System.getLogger(MDLRecordReaderUtil.class.getName()).log(System.Logger.Level.WARNING, e.getMessage(), e);
                        prop = null;
                        tmp = val;
                    }
                }
            } else if (tmp.startsWith("array:")) {
                tmp = tmp.substring(6);
                int i = tmp.indexOf(':');
                if (i >= 0) {
                    int size = Integer.parseInt(tmp.substring(0, i));
                    i = (tmp = tmp.substring(i + 1)).indexOf(':');
                    if (i >= 0) {
                        // The character right after the type's colon is the separator and the
                        // values follow it. For example, "MProp:array:3:double:,1,2,3" gives size
                        // 3, type "double", separator ',' and value "1,2,3".
                        prop = MPropHandler.createArray(tmp.substring(0, i), EncodingUtil.unescape(tmp.substring(i + 2)),
                                size, tmp.charAt(i + 1));
                    } else {
                        prop = MPropHandler.createArray(tmp, EncodingUtil.unescape(val), size, ' ');
                    }
                }
            }
        } else {
            prop = new MStringProp(val);
        }
        if (prop == null) {
            prop = new MStringProp(tmp);
        }

        pc.set(fieldname, prop);
    }

}
