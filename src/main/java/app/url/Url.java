/*
 * Wraps a parsed address from ResetAction as its text, host and port. When no port is given it
 * fills in 80 for http or 443 for https. Equality and hashing use only the text.
 */
package app.url;

import app.net.ResetAction;

public final class Url {
    public final String text;
    public final String host;
    public final int port;

    public Url(ResetAction uri) {
        this.host = (String) uri.host;
        int port = uri.port;
        // No explicit port: use the scheme's default one
        if (port == -1) {
            // The match is exact and case-sensitive, so "HTTP" or any other scheme keeps -1.
            switch ((String) uri.scheme) {
                case "http":
                    port = 80;
                    break;
                case "https":
                    port = 443;
                    break;
                default:
                    port = -1;
                    break;
            }
        }
        this.port = port;
        this.text = uri.toString();
    }

    // Value of a hexadecimal digit, or -1 if the character is not one
    public static int hexDigit(char c) {
        if (c >= '0' && c <= '9') return c - 0x30;
        // Subtracting the code of 'a' and adding 10 maps 'c' to 12; the next line does the same
        // for 'A' to 'F'.
        if (c >= 'a' && c <= 'f') return c - 0x61 + 10;
        if (c >= 'A' && c <= 'F') return c - 0x41 + 10;
        return -1;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Url && ((Url) obj).text.equals(text);
    }

    @Override
    public final int hashCode() {
        return text.hashCode();
    }

    @Override
    public final String toString() {
        return text;
    }
}
