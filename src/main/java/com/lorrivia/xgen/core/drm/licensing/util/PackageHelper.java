/*
 * Reads facts about packages through PackageManager: whether a package is installed, the store
 * package name, and this app's signature hash, label, version name and version code. Every method
 * is static and keeps no state. Most lookup failures become a fallback value (false, the default
 * name, an empty string, null or -1) instead of an exception.
 */
package com.lorrivia.xgen.core.drm.licensing.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.util.Base64;

import com.lorrivia.xgen.core.drm.licensing.AssetsHelper;
import com.lorrivia.xgen.core.drm.licensing.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageHelper {
    /**
     * Fallback returned by getStorePackageName when the asset value is missing, blank or
     * unreadable.
     */
    private static final String LORRIVIA_APP_STORE_PKG_NAME = "com.lorrivia.xgen";

    public static boolean isStorePackageInstalled(Context context) {
        return isPackageInstalled(context, getStorePackageName(context));
    }

    /**
     * Only NameNotFoundException counts as not installed; any other exception from the lookup
     * reaches the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static String getStorePackageName(Context context) {
        String storePackageName = LORRIVIA_APP_STORE_PKG_NAME;
        try {
            // A value that is all whitespace counts as missing, but a non-blank value is returned
            // untrimmed.
            String fetchedValue = AssetsHelper.get(context, "LORRIVIA_PACKAGE_NAME");
            if (fetchedValue == null || fetchedValue.trim().length() == 0) {
                return storePackageName;
            } else {
                return fetchedValue;
            }
        } catch (Exception e) {
            return storePackageName;
        }
    }

    /**
     * Hashes only the first signing certificate with the "SHA" digest and Base64-encodes it with
     * DEFAULT flags, which add a line break at the end of the text. Any failure, including a null
     * or empty signature array, leaves the builder empty, so the method returns "".
     */
    public static String getSHAKey(Context c) {
        StringBuilder sb = new StringBuilder();

        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(
                    c.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            Signature[] signatures = info.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                sb.append(Base64.encodeToString(md.digest(), Base64.DEFAULT));

                return sb.toString();
            }
        } catch (NameNotFoundException e) {
            // fall through and return an empty key
        } catch (NoSuchAlgorithmException e) {
            // fall through and return an empty key
        } catch (Exception e) {
            // fall through and return an empty key
        }

        return sb.toString();
    }

    public static String getAppName(Context c) {
        String nullValue = "";
        try {
            PackageInfo packageInfo = getThisPackageInfo(c);
            // A non-empty name field wins; otherwise the label loaded through the package manager
            // is used.
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                String appName = packageInfo.applicationInfo.name;
                if (
                        appName != null && appName.length() != 0)
                {
                    return appName != null ? appName : nullValue;
                } else {
                    CharSequence labelSequence = packageInfo.applicationInfo.loadLabel(c.getPackageManager());
                    return labelSequence != null ? labelSequence.toString() : nullValue;
                }
            }
        } catch (NameNotFoundException e) {
            Logger.printStackTrace(e);
        }

        return "";
    }

    public static PackageInfo getThisPackageInfo(Context c) throws NameNotFoundException {
        return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
    }

    /**
     * Returns null when the lookup fails, so callers that store the result must accept null.
     */
    public static String getVersionName(Context c) {
        try {
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return pInfo.versionName;
        } catch (NameNotFoundException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * Returns -1 when this app's own package cannot be found, which getStringVersionCode turns
     * into "-1".
     */
    public static int getVersionCode(Context c) {
        try {
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (NameNotFoundException e) {
            Logger.printStackTrace(e);
            return -1;
        }
    }

    public static String getStringVersionCode(Context c) {
        return Integer.toString(getVersionCode(c));
    }
}
