// Stand-in for the Google sign-in client (not served by the registries here): null-safe equality
// and hashing.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class Objects {
    public static boolean equal(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}
