// Stand-in for the Facebook SDK's AccessToken (the SDK is not served): always one signed-in token.
package com.facebook;

public class AccessToken {

    private static final AccessToken CURRENT = new AccessToken();

    public static AccessToken getCurrentAccessToken() {
        return CURRENT;
    }
}
