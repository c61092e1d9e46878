/*
 * Collects a category, an application id and namespaces through static setters that each return
 * the same builder, then build turns them into a CastOptionsImpl. The category starts as the plain
 * cast category, and setRemotePlayback swaps it for the remote playback one.
 */
package app.cast;

import java.util.Collection;

public final class CastOptionsBuilder {
    public String category;
    @e.o0_2
    public String applicationId;
    @e.o0_2
    public Collection<String> namespaces;

    public CastOptionsBuilder() {
        this.category = "com.google.android.gms.cast.CATEGORY_CAST";
    }

    public static CastOptionsBuilder setApplicationId(CastOptionsBuilder castOptionsBuilder, String applicationId) {
        castOptionsBuilder.applicationId = applicationId;
        return castOptionsBuilder;
    }

    // The string argument is not used; only the category changes.
    public static CastOptionsBuilder setRemotePlayback(CastOptionsBuilder castOptionsBuilder, String value) {
        castOptionsBuilder.category = "com.google.android.gms.cast.CATEGORY_CAST_REMOTE_PLAYBACK";
        return castOptionsBuilder;
    }

    public static CastOptionsBuilder setNamespaces(CastOptionsBuilder castOptionsBuilder, Collection<String> namespaces) {
        castOptionsBuilder.namespaces = namespaces;
        return castOptionsBuilder;
    }

    public static CastOptionsImpl build(CastOptionsBuilder castOptionsBuilder) {
        // The last three constructor arguments are fixed at false, true and null whatever was set
        // on the builder.
        return new CastOptionsImpl(castOptionsBuilder.category, castOptionsBuilder.applicationId, castOptionsBuilder.namespaces, false, true, null);
    }
}
