/*
 * String join helpers; buildLogoPath appends to the caller's builder, which keeps the added text.
 */
package unnamed;

public final class RadioKeys {
    public static String join(String prefix, String s) {
        return prefix + s;
    }

    public static String buildLogoPath(StringBuilder sb, String suffix, int id) {
        return sb.append(id).append(suffix).toString();
    }
}
