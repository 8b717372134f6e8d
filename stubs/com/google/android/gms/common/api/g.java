// Stand-in for the Google sign-in client (not served by the registries here): told when a client
// fails to connect.
package com.google.android.gms.common.api;

public interface g {
}
