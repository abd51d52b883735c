package com.renvevex.helperpersonal.street.util;

public class ConfigUtil {
	/**
	 * Base endpoint. StreetNetUtil adds "?_method=" and the interface name to it.
	 */
	public static String SERVER_IP = "http://service.example/SfxNetSPSrv/XOS/SfxNetSP/SfxNetPSrv.do";

}
