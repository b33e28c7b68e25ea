/*
 * Groups three int constants; as compile-time constants, their values are embedded in callers when
 * those are built.
 */
package res.common;

public final class CommonIds {
    public static final int idFirst = 0x7f080195;

    public static final int idSecond = 0x7f080417;

    public static final int idThird = 0x7f0804bf;
}
