// Stand-in for the Facebook Audience Network SDK's ad type (banner view g and interstitial i are ads).
package com.facebook.ads;

public interface a_2 {
}
