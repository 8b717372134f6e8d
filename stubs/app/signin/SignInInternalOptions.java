// Stand-in for the Google sign-in client (not served by the registries here): internal options.
package app.signin;

import com.google.android.gms.common.api.a_2;

public final class SignInInternalOptions implements a_2.d {
}
