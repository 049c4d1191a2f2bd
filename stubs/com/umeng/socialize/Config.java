// Stand-in for the Umeng share and sign-in service: global switches.
package com.umeng.socialize;

public class Config {

    /**
     * Ask the user to authorise on every sign-in. The stand-in keeps no authorisation between
     * sign-ins, so every sign-in asks anyway.
     */
    public static boolean isNeedAuth = false;
}
