/*
 * Packs bytes into an int and an int into bytes, both little-endian, so the byte at the lowest
 * index is the least significant.
 */
package beldetia.formats.util;

public class ConversionUtil {
    public static int joinToInt(byte[] b) {
        return joinToInt(b, 0, b.length);
    }

    public static int joinToInt(byte[] b, int len) {
        return joinToInt(b, 0, len);
    }

    public static int joinToInt(byte[] b, int from, int to) {
        if (to - from < 0) {
            return -1;
        }
        int num = 0x00;
        // For b = {0x01, 0x02} the loop takes 0x02 first, shifts it up, then ORs in 0x01, giving
        // 0x0201 = 513.
        for (int i = 0; i < to - from; i++) {
            num <<=  8;
            num |= b[to - i - 1] & 0xFF;
        }
        return num;
    }
    
    
    public static int joinToBytes(byte[] b, int x) {
        int i = 0;
        // The unsigned shift ends the loop once no set bits remain, so 0 writes nothing and
        // returns 0; a negative result is the byte count needed when b is too short.
        while (x != 0) {
            if (i < b.length) {
                b[i] = (byte) (x & 0xff);
            }
            i++;
            x >>>= 8;
        }
        return i <= b.length ? i : -i;
    }

}
