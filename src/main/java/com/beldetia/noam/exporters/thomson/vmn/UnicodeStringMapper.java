package com.beldetia.noam.exporters.thomson.vmn;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public final class UnicodeStringMapper {

    private static final Map<Byte, String> MAP = new HashMap<Byte, String>();

    static {
        MAP.put((byte) 0, "\u0000");
        MAP.put((byte) 1, "\u0001");
        MAP.put((byte) 2, "\u0002");
        MAP.put((byte) 3, "\u0003");
        MAP.put((byte) 4, "\u0004");
        MAP.put((byte) 5, "\u0005");
        MAP.put((byte) 6, "\u0006");
        MAP.put((byte) 7, "\u0007");
        MAP.put((byte) 8, "\b");
        MAP.put((byte) 9, "\t");
        MAP.put((byte) 10, "\n");
        MAP.put((byte) 11, "\u000b");
        MAP.put((byte) 12, "\f");
        MAP.put((byte) 13, "\r");
        MAP.put((byte) 14, "\u000e");
        MAP.put((byte) 15, "\u000f");
        MAP.put((byte) 16, "\u0010");
        MAP.put((byte) 17, "\u0011");
        MAP.put((byte) 18, "\u0012");
        MAP.put((byte) 19, "\u0013");
        MAP.put((byte) 20, "\u0014");
        MAP.put((byte) 21, "\u0015");
        MAP.put((byte) 22, "\u0016");
        MAP.put((byte) 23, "\u0017");
        MAP.put((byte) 24, "\u0018");
        MAP.put((byte) 25, "\u0019");
        MAP.put((byte) 26, "\u001a");
        MAP.put((byte) 27, "\u001b");
        MAP.put((byte) 28, "\u001c");
        MAP.put((byte) 29, "\u001d");
        MAP.put((byte) 30, "\u001e");
        MAP.put((byte) 31, "\u001f");

        MAP.put((byte) 32, " "); //Space
        MAP.put((byte) 33, "!");
        MAP.put((byte) 34, "\"");
        MAP.put((byte) 35, "#");
        MAP.put((byte) 36, "$");
        MAP.put((byte) 37, "%");
        MAP.put((byte) 38, "&");
        MAP.put((byte) 39, "'");
        MAP.put((byte) 40, "(");
        MAP.put((byte) 41, ")");
        MAP.put((byte) 42, "*");
        MAP.put((byte) 43, "+");
        MAP.put((byte) 44, ",");
        MAP.put((byte) 45, "-");
        MAP.put((byte) 46, ".");
        MAP.put((byte) 47, "/");
        MAP.put((byte) 48, "0"); //Zero
        MAP.put((byte) 49, "1");
        MAP.put((byte) 50, "2");
        MAP.put((byte) 51, "3");
        MAP.put((byte) 52, "4");
        MAP.put((byte) 53, "5");
        MAP.put((byte) 54, "6");
        MAP.put((byte) 55, "7");
        MAP.put((byte) 56, "8");
        MAP.put((byte) 57, "9");
        MAP.put((byte) 58, ":");
        MAP.put((byte) 59, ";");
        MAP.put((byte) 60, "<");
        MAP.put((byte) 61, "=");
        MAP.put((byte) 62, ">");
        MAP.put((byte) 63, "?");
        MAP.put((byte) 64, "@"); //Commercial At
        MAP.put((byte) 65, "A");
        MAP.put((byte) 66, "B");
        MAP.put((byte) 67, "C");
        MAP.put((byte) 68, "D");
        MAP.put((byte) 69, "E");
        MAP.put((byte) 70, "F");
        MAP.put((byte) 71, "G");
        MAP.put((byte) 72, "H");
        MAP.put((byte) 73, "I");
        MAP.put((byte) 74, "J");
        MAP.put((byte) 75, "K");
        MAP.put((byte) 76, "L");
        MAP.put((byte) 77, "M");
        MAP.put((byte) 78, "N");
        MAP.put((byte) 79, "O");
        MAP.put((byte) 80, "P");
        MAP.put((byte) 81, "Q");
        MAP.put((byte) 82, "R");
        MAP.put((byte) 83, "S");
        MAP.put((byte) 84, "T");
        MAP.put((byte) 85, "U");
        MAP.put((byte) 86, "V");
        MAP.put((byte) 87, "W");
        MAP.put((byte) 88, "X");
        MAP.put((byte) 89, "Y");
        MAP.put((byte) 90, "Z"); //Capital Z
        MAP.put((byte) 91, "[");
        MAP.put((byte) 92, "\\");
        MAP.put((byte) 93, "]");
        MAP.put((byte) 94, "^");
        MAP.put((byte) 95, "_");
        MAP.put((byte) 96, "`");
        MAP.put((byte) 97, "a"); //Small a
        MAP.put((byte) 98, "b");
        MAP.put((byte) 99, "c");
        MAP.put((byte) 100, "d");
        MAP.put((byte) 101, "e");
        MAP.put((byte) 102, "f");
        MAP.put((byte) 103, "g");
        MAP.put((byte) 104, "h");
        MAP.put((byte) 105, "i");
        MAP.put((byte) 106, "j");
        MAP.put((byte) 107, "k");
        MAP.put((byte) 108, "l");
        MAP.put((byte) 109, "m");
        MAP.put((byte) 110, "n");
        MAP.put((byte) 111, "o");
        MAP.put((byte) 112, "p");
        MAP.put((byte) 113, "q");
        MAP.put((byte) 114, "r");
        MAP.put((byte) 115, "s");
        MAP.put((byte) 116, "t");
        MAP.put((byte) 117, "u");
        MAP.put((byte) 118, "v");
        MAP.put((byte) 119, "w");
        MAP.put((byte) 120, "x");
        MAP.put((byte) 121, "y");
        MAP.put((byte) 122, "z"); //Small z
        MAP.put((byte) 123, "{");
        MAP.put((byte) 124, "|");
        MAP.put((byte) 125, "}");
        MAP.put((byte) 126, "~");
        MAP.put((byte) 127, "\u007f"); //DEL

        MAP.put((byte) 128, "\u0080");
        MAP.put((byte) 129, "\u0081");
        MAP.put((byte) 130, "\u0082");
        MAP.put((byte) 131, "\u0083");
        MAP.put((byte) 132, "\u0084");
        MAP.put((byte) 133, "\u0085");
        MAP.put((byte) 134, "\u0086");
        MAP.put((byte) 135, "\u0087");
        MAP.put((byte) 136, "\u0088");
        MAP.put((byte) 137, "\u0089");
        MAP.put((byte) 138, "\u008a");
        MAP.put((byte) 139, "\u008b");
        MAP.put((byte) 140, "\u008c");
        MAP.put((byte) 141, "\u008d");
        MAP.put((byte) 142, "\u008e");
        MAP.put((byte) 143, "\u008f");
        MAP.put((byte) 144, "\u0090");
        MAP.put((byte) 145, "\u0091");
        MAP.put((byte) 146, "\u0092");
        MAP.put((byte) 147, "\u0093");
        MAP.put((byte) 148, "\u0094");
        MAP.put((byte) 149, "\u0095");
        MAP.put((byte) 150, "\u0096");
        MAP.put((byte) 151, "\u0097");
        MAP.put((byte) 152, "\u0098");
        MAP.put((byte) 153, "\u0099");
        MAP.put((byte) 154, "\u009a");
        MAP.put((byte) 155, "\u009b");
        MAP.put((byte) 156, "\u009c");
        MAP.put((byte) 157, "\u009d");
        MAP.put((byte) 158, "\u009e");
        MAP.put((byte) 159, "\u009f");

        MAP.put((byte) 160, "\u00a0"); //No-Break Space
        MAP.put((byte) 161, "\u00a1");
        MAP.put((byte) 162, "\u00a2");
        MAP.put((byte) 163, "\u00a3");
        MAP.put((byte) 164, "\u00a4");
        MAP.put((byte) 165, "\u00a5");
        MAP.put((byte) 166, "\u00a6");
        MAP.put((byte) 167, "\u00a7");
        MAP.put((byte) 168, "\u00a8");
        MAP.put((byte) 169, "\u00a9");
        MAP.put((byte) 170, "\u00aa"); //Feminine Ordinal Indicator
        MAP.put((byte) 171, "\u00ab");
        MAP.put((byte) 172, "\u00ac");
        MAP.put((byte) 173, "\u00ad"); //Soft Hyphen
        MAP.put((byte) 174, "\u00ae");
        MAP.put((byte) 175, "\u00af");
        MAP.put((byte) 176, "\u00b0");
        MAP.put((byte) 177, "\u00b1");
        MAP.put((byte) 178, "\u00b2");
        MAP.put((byte) 179, "\u00b3");
        MAP.put((byte) 180, "\u00b4");
        MAP.put((byte) 181, "\u00b5");
        MAP.put((byte) 182, "\u00b6");
        MAP.put((byte) 183, "\u00b7");
        MAP.put((byte) 184, "\u00b8");
        MAP.put((byte) 185, "\u00b9");
        MAP.put((byte) 186, "\u00ba");
        MAP.put((byte) 187, "\u00bb");
        MAP.put((byte) 188, "\u00bc");
        MAP.put((byte) 189, "\u00bd");
        MAP.put((byte) 190, "\u00be");
        MAP.put((byte) 191, "\u00bf");

        MAP.put((byte) 192, "\u00c0");
        MAP.put((byte) 193, "\u00c1");
        MAP.put((byte) 194, "\u00c2");
        MAP.put((byte) 195, "\u00c3");
        MAP.put((byte) 196, "\u00c4");
        MAP.put((byte) 197, "\u00c5");
        MAP.put((byte) 198, "\u00c6");
        MAP.put((byte) 199, "\u00c7");
        MAP.put((byte) 200, "\u00c8");
        MAP.put((byte) 201, "\u00c9");
        MAP.put((byte) 202, "\u00ca");
        MAP.put((byte) 203, "\u00cb");
        MAP.put((byte) 204, "\u00cc");
        MAP.put((byte) 205, "\u00cd");
        MAP.put((byte) 206, "\u00ce");
        MAP.put((byte) 207, "\u00cf");

        MAP.put((byte) 208, "\u00d0");
        MAP.put((byte) 209, "\u00d1");
        MAP.put((byte) 210, "\u00d2");
        MAP.put((byte) 211, "\u00d3");
        MAP.put((byte) 212, "\u00d4");
        MAP.put((byte) 213, "\u00d5");
        MAP.put((byte) 214, "\u00d6");
        MAP.put((byte) 215, "\u00d7"); //Multiplication Sign
        MAP.put((byte) 216, "\u00d8");
        MAP.put((byte) 217, "\u00d9");
        MAP.put((byte) 218, "\u00da");
        MAP.put((byte) 219, "\u00db");
        MAP.put((byte) 220, "\u00dc");
        MAP.put((byte) 221, "\u00dd");
        MAP.put((byte) 222, "\u00de"); //THORN
        MAP.put((byte) 223, "\u00df"); //German sharp s

        MAP.put((byte) 224, "\u00e0");
        MAP.put((byte) 225, "\u00e1");
        MAP.put((byte) 226, "\u00e2");
        MAP.put((byte) 227, "\u00e3");
        MAP.put((byte) 228, "\u00e4");
        MAP.put((byte) 229, "\u00e5");
        MAP.put((byte) 230, "\u00e6");
        MAP.put((byte) 231, "\u00e7");
        MAP.put((byte) 232, "\u00e8");
        MAP.put((byte) 233, "\u00e9");
        MAP.put((byte) 234, "\u00ea");
        MAP.put((byte) 235, "\u00eb");
        MAP.put((byte) 236, "\u00ec");
        MAP.put((byte) 237, "\u00ed");
        MAP.put((byte) 238, "\u00ee");
        MAP.put((byte) 239, "\u00ef");

        MAP.put((byte) 240, "\u00f0");
        MAP.put((byte) 241, "\u00f1");
        MAP.put((byte) 242, "\u00f2");
        MAP.put((byte) 243, "\u00f3");
        MAP.put((byte) 244, "\u00f4");
        MAP.put((byte) 245, "\u00f5");
        MAP.put((byte) 246, "\u00f6");
        MAP.put((byte) 247, "\u00f7"); //Division Sign
        MAP.put((byte) 248, "\u00f8");
        MAP.put((byte) 249, "\u00f9");
        MAP.put((byte) 250, "\u00fa");
        MAP.put((byte) 251, "\u00fb");
        MAP.put((byte) 252, "\u00fc");
        MAP.put((byte) 253, "\u00fd");
        MAP.put((byte) 254, "\u00fe"); //thorn
        MAP.put((byte) 255, "\u00ff");
    }

    private UnicodeStringMapper() {
    }

    public static String mapByte(byte b) {
        return MAP.get(b);
    }

    public static String mapInt(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (value % 256);
        if (value < 256)  
        	bytes[1] = 0;
        else
        	bytes[1] = (byte) (value / 256);

        String result = mapByte(bytes[0]) + mapByte(bytes[1]);
        return new String(result.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("ISO-8859-1"));
    }
}
