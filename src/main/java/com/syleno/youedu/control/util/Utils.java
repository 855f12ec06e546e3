/*
 * Static helpers that read the channel and version code from the package manager, falling back to
 * "" or 0 on failure, and that check phone and identity numbers by pattern, birth date and check
 * character.
 */
package com.syleno.youedu.control.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    public static final DecimalFormat DF_DOUBLE_2 = new DecimalFormat("0.00");

    /**
     * Weight of each of the first 17 digits, in order, for the check sum.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11: remainder 0 gives '1', 1 gives '0', 2 gives 'X'.
     */
    private static final String ID_CHECK_CHARS = "10X98765432";

    /**
     * The market channel the manifest declares (meta-data UMENG_CHANNEL).
     */
    public static String getAppMarketName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any failure, such as a manifest with no meta-data at all, is caught by the broad
            // catch and gives "".
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * A resident identity number: 17 digits, of which 7 to 14 are a real birth date, and the check
     * character computed from them.
     */
    public static boolean isRealIDCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them into the next
        // month.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            // Birth dates later than now or earlier than 18990101 are refused.
            if (birth.after(new Date()) || birth.before(format.parse("18990101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A lower-case x is accepted as X; if the weighted sum is 13, then 13 mod 11 = 2 and the
        // last character must be X.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }
}
