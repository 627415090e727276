/*
 * Immutable pair of a library name and a version string, both required to be non-null by the
 * constructor. Equality, hashing and the text form all use both fields, so two instances with the
 * same name and version act as the same set member or map key.
 */
package app.versions;

import text.AttributeKind;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object obj) {
        String str;
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersion) {
            LibraryVersion libraryVersion = (LibraryVersion) obj;
            if (this.libraryName.equals(libraryVersion.libraryName)) {
                str = libraryVersion.version;
                return this.version.equals(str);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the name hash with 1000003 before folding in the version hash, so swapping name
        // and version usually changes the result.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        return AttributeKind.appendAndFinish(new StringBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version="), this.version, "}");
    }
}
