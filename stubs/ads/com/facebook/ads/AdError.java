// Stand-in for Facebook's Audience Network: the error a failed load would report.
package com.facebook.ads;

public class AdError {
}
