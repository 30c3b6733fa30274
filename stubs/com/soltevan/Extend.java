// Stand-in for the channel SDK (sign-in and billing service): not the real SDK.
package com.soltevan;

import com.soltevan.utility.AppConfig;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }
}
