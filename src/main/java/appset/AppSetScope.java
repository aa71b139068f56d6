package appset;

/**
 * Immutable holder; both fields are set once in the constructor and never change.
 */
public final class AppSetScope {
    private final String scope;
    private final int scopeType;

    /**
     * Holds an app set value together with its scope type.
     */
    public AppSetScope(final String scope, final int scopeType) {
        this.scope = scope;
        this.scopeType = scopeType;
    }

    public final String getScope() {
        return this.scope;
    }

    public final int getScopeType() {
        return this.scopeType;
    }
}
