// Stand-in for the Google sign-in client (not served by the registries here): told when a client
// connects.
package com.google.android.gms.common.api;

public interface f {
}
