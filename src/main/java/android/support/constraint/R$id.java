/*
 * Integer identifier constants under fixed names, kept as static fields of a final class with no
 * behavior.
 */
package android.support.constraint;

public final class R$id
{
    /**
     * Each value is a compile-time constant, so Java copies it into any code that reads it.
     */
    public final static int all = 2131755032;
    public final static int basic = 2131755033;
    public final static int chains = 2131755034;
    public final static int none = 2131755035;
    public final static int packed = 2131755030;
    public final static int parent = 2131755027;
    public final static int spread = 2131755028;
    public final static int spread_inside = 2131755031;
    public final static int wrap = 2131755029;
}
