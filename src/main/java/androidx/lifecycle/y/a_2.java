/*
 * Same shape as the other package's class, with a distinct value, so changing it requires
 * recompiling callers.
 */
package androidx.lifecycle.y;

public final class a_2 {
    public static final int a = 0x7f0804bd;
}
