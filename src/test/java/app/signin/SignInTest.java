package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.internal.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.signin.internal.SignInClientImpl;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void optionsCompareByValue() {
        SignInOptions same = new SignInOptions(false, false, null, false, null, null, false, null, null);
        assertEquals(SignInOptions.DEFAULT, same);
        assertEquals(SignInOptions.DEFAULT.hashCode(), same.hashCode());
        assertFalse(SignInOptions.DEFAULT.equals("options"));
        assertNotEquals(SignInOptions.DEFAULT, new SignInOptions(true, false, null, false, null, null, false, null, null));
        assertNotEquals(SignInOptions.DEFAULT, new SignInOptions(false, false, null, false, "anna", null, false, null, null));
    }

    @Test
    public void theBuilderMakesAClientFromTheSettingsAndTheOtherNever() {
        Context context = RuntimeEnvironment.getApplication();
        Looper looper = Looper.getMainLooper();
        d settings = new d("anna@example.org");

        a_2.f client = new SignInClientBuilder().a(context, looper, settings, SignInOptions.DEFAULT, null, null);
        assertTrue(client instanceof SignInClientImpl);
        assertEquals("anna@example.org", ((SignInClientImpl) client).getSignInOptions().getString("accountName"));
        assertThrows(ClassCastException.class, () -> new SignInClientBuilder().a(context, looper, settings, new SignInInternalOptions(), null, null));

        UnsupportedClientBuilder unsupported = new UnsupportedClientBuilder();
        assertThrows(NullPointerException.class, () -> unsupported.a(context, looper, settings, new SignInInternalOptions(), null, null));
        assertThrows(ClassCastException.class, () -> unsupported.a(context, looper, settings, SignInOptions.DEFAULT, null, null));
    }
}
