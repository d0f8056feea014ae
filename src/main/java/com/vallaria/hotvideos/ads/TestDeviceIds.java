/*
 * AdMob test device ids, added to a request builder when ad debugging is enabled.
 */
package com.vallaria.hotvideos.ads;

import com.google.android.gms.ads.AdRequest;

public class TestDeviceIds {
    public static final String[] testDeviceIds = {
            "FFF178E8AE9DD1FF7F9CBBCAF8897628",
            "AD71FCE51C962223B1E66DBB3B2F66FE",
            "F97A05A9DB8DEA95222EF0D3C7489DB4",
            "F59F86CD019286AD54A0E6C01A8EF53D",
            "5F3EB7E4A1A9D2B4680841415168B89A",
            "4E2B2DB7FF3CC1B69833B287A54DB043",
            "81F51784B56FEAF6523E2CEAE56E4E60",
            "3BF1FBE8BF14D144378C65FB678BE526",
    };

    /**
     * Adds each id in array order; an empty array adds nothing.
     */
    public static void addTestDevices(AdRequest.Builder builder) {
        for(int i = 0; i < testDeviceIds.length; i++) {
            builder.addTestDevice(testDeviceIds[i]);
        }
    }
}
