/*
 * Holds the app's global values as static fields: ad unit ids and shared ad objects, server
 * addresses, folder names, intent extra keys, counters, app lists, and bitmaps passed between
 * screens. Server addresses are computed once when the class loads, so app.server must be set
 * before its first use.
 */
package config;

import android.graphics.Bitmap;

import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;

import helpers.AdManager;
import model.AppItem;

/**
 * Shared keys, server addresses and state of the app. Keys written by one screen and read by another
 * hold the same value under both names. The app.server system property (e.g. http://127.0.0.1:8080)
 * replaces the scheme and host of every server address.
 */
public class AppConstants {

    public static String moPubAdUnitId = "moPubAdUnitId";
    public static String adUnitId = "adUnitId";
    public static String interstitialAdUnitId = "interstitialAdUnitId";
    public static String nativeAdUnitId = "nativeAdUnitId";
    public static String nativeAdId = "nativeAdId";
    public static boolean showNativeAd = false;
    public static AdManager adManager;
    public static MoPubInterstitial interstitial;
    public static MoPubInterstitial interstitialAd;

    public static String feedbackUrl = server("https://feedback.example/feedback/feedback.php");
    public static String fontBaseUrl = server("https://fonts.example/fonts/");
    public static String stickerBaseUrl = server("https://stickers.example/stickers/");
    public static String imageServerUrl = server("http://images-host.example/gallery/images/imageserver.php?d=");
    public static String backgroundImagesUrl = server("http://backgrounds.example/photopenaam/images/");
    public static String registerUrl = server("https://registry.example/register.php");
    public static String appListUrl = server("https://apps.example/apps/applist.json");
    public static String updateUrl = server("https://update.example/update/update.php?package=");

    public static String folderName = "PhotoPeNaam";
    public static String savedFolder = folderName;
    public static String appFolderName = folderName;

    public static String extraText = "TEXT_NAME";
    /**
     * Each alias copies the string when the class loads, so assigning a new value to one name
     * later does not change the other.
     */
    public static String textKey = extraText;
    public static String extraColor = "TEXT_COLOR";
    public static String textColorKey = extraColor;
    public static String extraFontPath = "TEXT_FONT";
    public static String fontKey = extraFontPath;
    public static String extraImagePath = "IMAGE_PATH";
    public static String symbolPathKey = extraImagePath;
    public static String extraAssetPath = "ASSET_PATH";
    public static String backgroundKey = extraAssetPath;
    public static String extraType = "BACKGROUND_TYPE";
    public static String backgroundTypeKey = extraType;
    public static String appListKey = "APP_LIST";

    /**
     * Every screen reads and writes these same static fields, and they go back to these start
     * values only when the process restarts.
     */
    public static String selectedFontPath = "";
    public static int clickCount = 0;
    public static int requestCount = 0;

    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<AppItem> storedApps = new ArrayList<>();
    public static ArrayList<AppItem> loadedApps = new ArrayList<>();

    /**
     * Bitmaps handed between screens stay in memory until they are replaced or set to null.
     */
    public static Bitmap backgroundBitmap;
    public static Bitmap eraseResultBitmap;
    public static Bitmap stickerBitmap;

    /**
     * The index of "//" plus 2 skips the scheme, and the next '/' starts the path, which is kept.
     * So a url whose path is "/fonts/" becomes app.server + "/fonts/". A null or empty property
     * leaves url unchanged.
     */
    static String server(String url) {
        String host = System.getProperty("app.server");
        return host == null || host.isEmpty() ? url : host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
