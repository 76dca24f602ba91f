/*
 * Mutable static settings read across the app: the debug switch that picks debug or release
 * endpoints, the bundled game zip name, the platform code and the update flag.
 */
package com.calvinex.kdyglm;

public class Constant {
    public static Boolean debugMode = false;    //正式版本false
    public static String GAME_ZIP_VERSION = "game_code_1.2.3.871.zip";
    /**
     * Starts at 1; GameActivity lowers it to 0 when the version check returns is_update other than
     * 1, and setLoaderUrl reads it to choose the loader.
     */
    public static int UPDATE_FLAG = 1;

    public static String PLATE_CODE = "uc";
    //gameId
    public static int GAME_ID = 727826;
    //Cp_ID
    public static int CP_ID = 72617;

    //debug 更新地址
    public static String DEBUG_UPDATE_URL =  "http://192.168.0.118/test/app_update/update.php";

    //release update url
    public static String RELEASE_UPDATE_URL = "http://updates.example/h5/app_update/update.php";

    //包体检查更新url
    public static String CHECK_DOWNLOAD_URL = "http://updates.example/h5/app_version_check/versioncheck.php";
    public static String DEBUG_CHECK_DOWNLOAD_URL = "http://192.168.0.118/test/app_version_check/versioncheck.php";
}
