/*
 * A sign-in callback whose resolve-account handler does nothing.
 */
package app.signin.internal;

public class DefaultSignInCallbacks extends SignInCallbacksStub {
    public DefaultSignInCallbacks() {
    }

    @Override
    public void onResolveAccount(SignInResponse response) {
    }
}
