// Stand-in for the Facebook SDK's GraphResponse (the SDK is not served): carries nothing.
package com.facebook;

public class GraphResponse {
}
