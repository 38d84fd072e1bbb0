// Stand-in for the Umeng share SDK (a share and sign-in service, not served by a package
// registry): only the members the app calls.
package com.umeng.socialize;

public class Config {
    public static int readSocketTimeOut;
    public static int connectionTimeOut;
}
