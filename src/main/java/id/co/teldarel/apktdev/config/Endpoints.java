/*
 * Builds the web service description address and the app package address, using the "apkt.server"
 * system property as the base when it is set and fixed hosts otherwise.
 */
package id.co.teldarel.apktdev.config;

public class Endpoints {
    /**
     * The property is read on every call, so setting it later affects all later calls.
     */
    public static String getWsdlUrl() {
        // System property "apkt.server" (e.g. http://127.0.0.1:8097) points both addresses at a local stand-in.
        if (System.getProperty("apkt.server") != null) return System.getProperty("apkt.server") + "/webservice/ws_apkt.asmx?wsdl";
        return "http://203.0.113.10:8097/webservice/ws_apkt.asmx?wsdl";
    }

    public static String getApkUrl() {
        if (System.getProperty("apkt.server") != null) return System.getProperty("apkt.server") + "/appstore/mapkt/app/APKTMob.apk";
        return "http://downloads.example:8989/appstore/mapkt/app/APKTMob.apk";
    }
}
