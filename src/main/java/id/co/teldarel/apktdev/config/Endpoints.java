package id.co.teldarel.apktdev.config;

public class Endpoints {
    public static String getWsdlUrl() {
        return "http://203.0.113.10:8097/webservice/ws_apkt.asmx?wsdl";
    }

    public static String getApkUrl() {
        return "http://downloads.example:8989/appstore/mapkt/app/APKTMob.apk";
    }
}
