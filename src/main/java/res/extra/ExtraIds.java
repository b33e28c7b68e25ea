/*
 * Groups four int constants in two consecutive pairs (idFirst/idSecond, idThird/idFourth), each
 * inlined into callers at compile time.
 */
package res.extra;

public final class ExtraIds {
    public static final int idFirst = 0x7f0803cd;

    public static final int idSecond = 0x7f0803ce;

    public static final int idThird = 0x7f08049d;

    public static final int idFourth = 0x7f08049e;
}
