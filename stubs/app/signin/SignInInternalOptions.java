// Stand-in for the Google sign-in client (not public in play-services-base): internal options.
package app.signin;

import com.google.android.gms.common.api.Api;

public final class SignInInternalOptions implements Api.ApiOptions {
}
