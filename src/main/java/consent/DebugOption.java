/*
 * Debug flags for a consent request; buildConsentRequest emits only the geo overrides and
 * previewing.
 */
package consent;

public enum DebugOption {
    DEBUG_PARAM_UNKNOWN,
    ALWAYS_SHOW,
    GEO_OVERRIDE_EEA,
    GEO_OVERRIDE_NON_EEA,
    PREVIEWING_DEBUG_MESSAGES;

    DebugOption() {
    }
}
