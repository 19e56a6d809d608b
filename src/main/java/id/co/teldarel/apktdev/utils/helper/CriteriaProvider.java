/*
 * Holds two fixed lists: the labels for the search spinners, and the unit codes used to reject
 * mistyped report numbers.
 */
package id.co.teldarel.apktdev.utils.helper;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed lists for the disturbance screens: the search criteria shown in the spinners, and the
 * unit codes a report number may start with.
 */
public class CriteriaProvider {
    /**
     * Two-digit codes of the distribution units this app serves. A report number from the web
     * APKT starts with the code of the unit that registered it, so a number typed with any other
     * first two digits is a mistyped number.
     */
    private static final List<String> UNIT_CODES = Arrays.asList("51", "52", "53", "54", "55");

    /**
     * Search criteria in the order the list screens switch on their index: report number,
     * customer number, customer name, reporter name, address, phone.
     */
    public static String[] getCriteria() {
        // A new array is returned on each call, so a caller that changes it affects no other
        // caller.
        return new String[]{"No Laporan", "No Pelanggan", "Nama Pelanggan", "Nama Pelapor", "Alamat", "Telepon"};
    }

    /**
     * Exact string match: the caller must pass exactly the first two characters. "52" passes,
     * while "5", " 52" and null all fail.
     */
    public static boolean isValid(String unitCode) {
        return UNIT_CODES.contains(unitCode);
    }
}
