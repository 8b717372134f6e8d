/*
 * Robolectric tests of the sign-in options and the two client builders. One test checks that
 * SignInOptions compares by field values and gives equal hash codes for equal options. The other
 * builds a client from account settings and default options, and checks which exception each
 * builder throws when it gets options of the wrong type.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void optionsCompareByValue() {
        // Nine arguments that are all false or null match DEFAULT field by field, so both equals
        // and hashCode must agree.
        SignInOptions same = new SignInOptions(false, false, null, false, null, null, false, null, null);
        assertEquals(SignInOptions.DEFAULT, same);
        assertEquals(SignInOptions.DEFAULT.hashCode(), same.hashCode());
        // Comparing with an object of another type must return false rather than throw.
        assertFalse(SignInOptions.DEFAULT.equals("options"));
        // Changing a single flag or a single string field is enough to make two options unequal.
        assertNotEquals(SignInOptions.DEFAULT, new SignInOptions(true, false, null, false, null, null, false, null, null));
        assertNotEquals(SignInOptions.DEFAULT, new SignInOptions(false, false, null, false, "anna", null, false, null, null));
    }

    @Test
    public void theBuilderMakesAClientFromTheSettingsAndTheOtherNever() {
        Context context = RuntimeEnvironment.getApplication();
        Looper looper = Looper.getMainLooper();
        // The built client must report back this account.
        ClientSettings settings = new ClientSettings(new Account("anna@example.org", "com.google"), Collections.emptySet(),
                Collections.emptyMap(), 0, null, null, null, null);
        GoogleApiClient.ConnectionCallbacks connected = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        };
        // Both listeners do nothing and are only needed as arguments.
        GoogleApiClient.OnConnectionFailedListener failed = (ConnectionResult result) -> { };

        Api.Client client = new SignInClientBuilder().buildClient(context, looper, settings, SignInOptions.DEFAULT, connected, failed);
        assertTrue(client instanceof SignInClientImpl);
        assertTrue(client.requiresSignIn());
        assertEquals("anna@example.org", ((SignInClientImpl) client).getAccount().name);
        // Given SignInInternalOptions instead of SignInOptions, the sign-in builder fails with a
        // ClassCastException.
        assertThrows(ClassCastException.class, () -> new SignInClientBuilder().buildClient(context, looper, settings, new SignInInternalOptions(), connected, failed));

        UnsupportedClientBuilder unsupported = new UnsupportedClientBuilder();
        // UnsupportedClientBuilder throws NullPointerException with SignInInternalOptions and
        // ClassCastException with SignInOptions, so neither kind of options yields a client from
        // it.
        assertThrows(NullPointerException.class, () -> unsupported.buildClient(context, looper, settings, new SignInInternalOptions(), connected, failed));
        assertThrows(ClassCastException.class, () -> unsupported.buildClient(context, looper, settings, SignInOptions.DEFAULT, connected, failed));
    }
}
