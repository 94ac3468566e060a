package b.f.a.g;

import android.content.Context;

import b.f.a.c.g;

/** Stand-in for ShanYan's obfuscated flow tracker (b.f.a.g.b0): the state of the running login flow. */
public class b0 {
    private static final b0 INSTANCE = new b0();

    public Context b_4;
    public g.Operator d_3;
    public int c_3;

    public static b0 a() {
        return INSTANCE;
    }
}
