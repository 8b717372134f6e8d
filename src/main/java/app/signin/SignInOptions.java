/*
 * An immutable set of nine sign-in flags and values that works as API options. equals and hashCode
 * compare by value, so two instances built from the same arguments count as the same options.
 * Instances are created only inside this package, through the package-private constructor.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements Api.ApiOptions {
    /**
     * The arguments follow the constructor's parameter order, not the field order. All flags are
     * false and every reference is null.
     */
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null);
    private final boolean requestIdToken;
    private final String accountName;
    private final String hostedDomain;
    private final boolean requestEmail;
    private final String serverClientId;
    private final boolean requestScopes;
    private final boolean forceCodeForRefreshToken;
    private final Long expiration;
    private final Long issuedAt;

    /**
     * The parameter order differs from the field order, so callers must match the parameters:
     * accountName is fifth and forceCodeForRefreshToken is seventh.
     */
    SignInOptions(boolean requestIdToken, boolean requestEmail, String serverClientId, boolean requestScopes,
                  String accountName, String hostedDomain, boolean forceCodeForRefreshToken, Long expiration,
                  Long issuedAt) {
        this.requestIdToken = requestIdToken;
        this.requestEmail = requestEmail;
        this.serverClientId = serverClientId;
        this.requestScopes = requestScopes;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.accountName = accountName;
        this.hostedDomain = hostedDomain;
        this.expiration = expiration;
        this.issuedAt = issuedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SignInOptions)) {
            return false;
        }
        SignInOptions other = (SignInOptions) o;
        // Objects.equal accepts nulls on either side, and the Long timestamps are compared with
        // equals rather than ==. Two boxes holding the same value therefore match, while null
        // never matches a set value.
        return this.requestIdToken == other.requestIdToken &&
               this.requestEmail == other.requestEmail &&
               Objects.equal(this.serverClientId, other.serverClientId) &&
               this.requestScopes == other.requestScopes &&
               this.forceCodeForRefreshToken == other.forceCodeForRefreshToken &&
               Objects.equal(this.accountName, other.accountName) &&
               Objects.equal(this.hostedDomain, other.hostedDomain) &&
               Objects.equal(this.expiration, other.expiration) &&
               Objects.equal(this.issuedAt, other.issuedAt);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the nine fields that equals compares, so equal options always give equal
        // hash codes.
        return Objects.hashCode(this.requestIdToken, this.requestEmail, this.serverClientId, 
                    this.requestScopes, this.forceCodeForRefreshToken, this.accountName, 
                    this.hostedDomain, this.expiration, this.issuedAt);
    }
}
