/*
 * A Binder callback interface with one method that receives a resolve-account response.
 */
package app.signin.internal;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void onResolveAccount(SignInResponse response);
}
