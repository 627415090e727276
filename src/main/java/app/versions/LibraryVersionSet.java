/*
 * Flattens a set of LibraryVersion entries into one string of name/version tokens separated by
 * spaces, in the set's iteration order. The string is built once in the constructor and stored
 * with an owning wrapper.
 */
package app.versions;

import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSet {
    public final String libraryVersions;
    public final MultiTypeWrapper owner;

    public LibraryVersionSet(Set set, MultiTypeWrapper owner) {
        this.libraryVersions = joinLibraryVersions(set);
        this.owner = owner;
    }

    public static String joinLibraryVersions(Set set) {
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) it.next();
            sb.append(libraryVersion.libraryName);
            sb.append('/');
            sb.append(libraryVersion.version);
            // A separator is added only when another entry follows, so there is no trailing space,
            // and an empty set yields an empty string.
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
