/*
 * Static helpers for fixed-length screen descriptors: in-place byte-wise intersections, a
 * bit-containment test, and conversion between int arrays and their big-endian byte form.
 */
package beldetia.sss.util;

import com.beldetia.search.screen.util.IntSequence;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class ScreenUtil {
    public static void intersectMin(byte[] descr1, byte[] descr2, int start, int length){
        for(int i = start; i < start + length; i++){
            // Compares signed bytes, so a byte such as (byte) 0x80 counts as -128 and wins over
            // any non-negative value.
            descr1[i] = (descr1[i] < descr2[i])? descr1[i] : descr2[i];
        }
    }

    public static void intersectAnd(byte[] descr1, byte[] descr2, int start, int length){
        for(int i = start; i < start + length; i++){
            descr1[i] &= descr2[i];
        }
    }
    public static boolean bitwiseImplied(IntSequence first, IntSequence second, int len) {
        for (int x = 0; x < len; x++) {
            // For each word, every bit set in first must also be set in second. For example,
            // 0b0101 against 0b0111 passes, while against 0b0110 it fails.
            if ((first.get(x) & second.get(x)) != first.get(x)) {
                return false;
            }
        }
        return true;
    }
    
    
    public static byte[] asByteArray(int[] data) {
        // ByteBuffer is big-endian by default, so each int becomes four bytes with the most
        // significant first.
        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length * 4);
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        intBuffer.put(data);
        return byteBuffer.array();
    }
    

    public static int[] asIntArray(byte[] bs) {
        return asIntArray(ByteBuffer.wrap(bs));
    }
    
    public static int[] asIntArray(ByteBuffer bb) {
        // The view starts at bb's current position and leaves that position unchanged. Trailing
        // bytes that do not fill a whole int are dropped.
        IntBuffer ib = bb.asIntBuffer();
        int [] dst = new int[ib.remaining()];
        ib.get(dst);
        return dst;
    }
}
