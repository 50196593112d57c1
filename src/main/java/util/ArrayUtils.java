package util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Array helpers for query arguments, id lists and byte buffers. */
public final class ArrayUtils {
    private ArrayUtils() {}

    /** Joins the arrays in order; the result has the component type of the first array. */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> T[] concat(T[]... arrays) {
        int length = 0;
        for (T[] a : arrays) if (a != null) length += a.length;
        T[] result = (T[]) Array.newInstance(arrays.getClass().getComponentType().getComponentType(), length);
        int pos = 0;
        for (T[] a : arrays) {
            if (a == null) continue;
            System.arraycopy(a, 0, result, pos, a.length);
            pos += a.length;
        }
        return result;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static <T> boolean contains(T[] array, Object value) {
        if (array == null) return false;
        for (T t : array) if (Objects.equals(t, value)) return true;
        return false;
    }

    public static boolean contains(int[] array, int value) {
        if (array == null) return false;
        for (int t : array) if (t == value) return true;
        return false;
    }

    public static boolean contains(long[] array, long value) {
        if (array == null) return false;
        for (long t : array) if (t == value) return true;
        return false;
    }

    /** The elements of array that are not in toRemove, in order. */
    @SuppressWarnings("unchecked")
    public static <T> T[] removeElements(T[] array, T[] toRemove) {
        List<T> kept = new ArrayList<>();
        for (T t : array) if (!contains(toRemove, t)) kept.add(t);
        return kept.toArray((T[]) Array.newInstance(array.getClass().getComponentType(), 0));
    }
}
