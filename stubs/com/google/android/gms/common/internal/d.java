// Stand-in for the Google sign-in client (not served by the registries here): a client's settings.
package com.google.android.gms.common.internal;

public final class d {
    private final String accountName;

    public d(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
