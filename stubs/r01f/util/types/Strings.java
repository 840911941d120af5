/*
 * Stand-in for the R01F framework's string utilities, which cannot be had from any registry.
 */
package r01f.util.types;

public final class Strings {
    private Strings() {
    }

    public static boolean isNOTNullOrEmpty(final String s) {
        return s != null && !s.isEmpty();
    }
}
