package unnamed;

/** Adds the token (and, when expiring, an expiry an hour ahead) to a url. */
public final class UrlSigner {
    public static String signUrl(String token, String url, boolean expiring) {
        if (token == null || url == null) {
            return url;
        }
        String signed = url + (url.contains("?") ? "&" : "?") + "token=" + token;
        return expiring ? signed + "&exp=" + (System.currentTimeMillis() / 1000 + 3600) : signed;
    }
}
