package com.renvevex.helperpersonal.street.util;

public class ConfigUtil {
	/**
	 * Base endpoint. StreetNetUtil adds "?_method=" and the interface name to it. The host comes
	 * from the setting helper.server.
	 */
	public static String SERVER_IP = System.getProperty("helper.server", "http://service.example") + "/SfxNetSPSrv/XOS/SfxNetSP/SfxNetPSrv.do";

}
