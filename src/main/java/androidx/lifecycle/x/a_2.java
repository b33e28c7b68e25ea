/*
 * Holds one compile-time int constant, which Java inlines into any code that reads it.
 */
package androidx.lifecycle.x;

public final class a_2 {
    public static final int a = 0x7f0804bb;
}
