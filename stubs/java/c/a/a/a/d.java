package c.a.a.a;

/**
 * Stand-in for the photo view library's drag listener: a drag by the given pixels, and the
 * requests to show or hide the panels.
 */
public interface d {
    void a(int pixels);

    void a(boolean all);

    void b(boolean all);
}
