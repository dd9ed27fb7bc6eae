/*
 * Decides whether a dialed number is an emergency number by bringing it into international form
 * and passing it to LibPNWrapper, with a region hint that depends on whether a country code was
 * present. A static table lists plus-prefixed emergency codes by country. A private helper checks
 * the Chinese codes through the same wrapper and logs each result.
 */
package com.belrozo.videobox.util;

import android.text.TextUtils;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.util.ZMLog;

public final class EmergencyNumberUtil {
    /**
     * Null or empty input returns false at once; otherwise the answer is whatever LibPNWrapper
     * reports for the normalized number and region hint.
     */
    public static boolean isEmergencyNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            // This 0/1 flag becomes the region argument: 1 maps to "1" and 0 to an empty string.
            // For example, "911" becomes "+1911" with region "1", while "+44999" stays as it is
            // with region "".
            int iUSAEnable = 0;
            // numbers without a country code are treated as US numbers
            if (!number.startsWith("+")) {
                CmmSIPCallManager.getInstance();
                iUSAEnable = 1;
                number = "+1" + number;
            }
            // Numbers that already carry a plus sign are passed through unchanged, so their own
            // country code decides the check.
            return LibPNWrapper.isEmergencyNumber(number, iUSAEnable > 0 ? "1" : "");
        } else {
            return false;
        }
    }

    /**
     * Each entry is a plus sign, a country calling code and a short service code, the same form
     * isEmergencyNumber builds; "+1911" is the US "911" after the "+1" prefix is added.
     */
    static String[] emergencyNumbers = new String[]{

            //Argentina
            "+54911", "+54100", "+54107", "+54101",
            //Brazil
            "+55190", "+55192", "+55193",
            //Chile
            "+56133", "+56132", "+56131",
            //Costa Rica
            "+506911", "+506112",
            //Croatia
            "+385112", "+385192", "+385193", "+385194",
            //Czech Republic
            "+420112", "+420158", "+420150", "+420155", "+420156",
            //Finland
            "+358112",
            //Hong Kong
            "+852999", "+852112",
            //Hungary
            "+36112", "+36107", "+36105", "+36104",
            // Israel
            "+972100", "+972101", "+972102",
            // Finland
            "+358112",
            // Mexico
            "+52911",
            // Norway
            "+47112", "+47107", "+47110", "+47113",
            // Poland
            "+48999", "+48112",
            // Romania
            "+40112",
            // Singapore
            "+65999", "+65995",
            // Slovakia
            "+421112", "+421158", "+421150", "+421155", "+421159",
            // South Korea
            "+82119", "+82112",
            // Turkey
            "+90112", "+90110", "+90115",
            // Bulgaria, Cyprus, Estonia
            "+359112", "+357112", "+372112",
            // Greece
            "+30112", "+30100", "+30166", "+30199",
            // Lithuania
            "+370112",
            // Slovenia
            "+386112", "+386113",
            // Panama
            "+507911", "+507103", "+507104", "+507102",
            // Ecuador
            "+593911", "+593101", "+593102", "+593131",
            // Austria
            "+43112", "+43118", "+43122", "+43133", "+43144",
            // Belgium
            "+32112", "+32100", "+32101",
            // France and Germany
            "+33112", "+49112", "+49110", "+49115",
            // Italy
            "+39112", "+39113", "+39115", "+39118",
            // Netherlands
            "+31112",
            // Portugal
            "+351112", "+351117", "+351144",
            // Spain
            "+34112", "+34118",
            // Sweden
            "+46112", "+46110", "+4611313", "+4611414",
            // Switzerland
            "+41112", "+41117", "+41118", "+41144",
            // Denmark
            "+45112", "+45114",
            // USA
            "+1911", "+1933", "+1112", "+1999", "+1211", "+1311", "+1411", "+1511", "+1611", "+1711", "+1811",
            // UK
            "+44112",
            "+44999", "+44911", "+44933", "+44100", "+44101", "+44105", "+44111", "+44123", "+44155", "+44144", "+441470", "+441471", "+441475", "+441475", "+441571",
            // Australia
            "+61000", "+61106", "+61112", "+61132500", "+61131444",
            // China
            "+86110", "+86119", "+86120",
            // India
            "+91110", "+91102", "+91108", "+91101", "+91112", "+911906",
            // Peru
            "+51911", "+51105", "+51106",
            // Colombia
            "+57123", "+57112", "+57119", "+57125"
    };

    // logs whether the Chinese emergency numbers are recognized
    private static void logChinaEmergencyNumbers() {
        // These are the same three Chinese entries as in the table. Each is checked with "+86" as
        // the region argument rather than the "1" or empty string used above.
        String[] chinaArray = new String[]{"+86110", "+86119", "+86120"};
        for (int i = 0; i < chinaArray.length; i++) {
            boolean chinaBoolean = LibPNWrapper.isEmergencyNumber(chinaArray[i], "+86");
            // Every number is logged together with its result. The empty Object array means the
            // message takes no format arguments.
            ZMLog.i("TAG11111", "" + chinaArray[i] + "," + chinaBoolean, new Object[0]);
            // An unrecognized code is logged a second time under a separate tag so it stands out
            // in the log.
            if (!chinaBoolean) {
                ZMLog.i("TAG1111111111", "" + chinaArray[i] + "," + chinaBoolean, new Object[0]);
            }
        }
    }

}
