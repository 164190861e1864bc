package sms.purchasesdk.cartoon.config;

import java.io.IOException;
import java.io.InputStream;

import com.teltavik.tools.Utilities;

import sms.purchasesdk.cartoon.util.ContextHolder;

/**
 * The config files a game ships in its assets; each read gives the file's text, or null when the
 * app has no such file.
 */
public class ConfigFiles {

	public static String readIapXml() {
		return readAsset("iap.xml");
	}

	public static String readIapTelXml() {
		return readAsset("iap_tel.xml");
	}

	public static String readCorpXml() {
		return readAsset("iap_corp.xml");
	}

	public static String readWoXml() {
		return readAsset("iap_wo.xml");
	}

	/** The app's ProgramId from iap.xml; null without iap.xml. */
	public static String getProductId() {
		return readIapXml() == null ? null : ContextHolder.getProgramId();
	}

	private static String readAsset(String name) {
		try {
			InputStream in = ContextHolder.getContext().getAssets().open(name);
			return new String(Utilities.getInstances().readInputStream(in), "utf-8");
		} catch (IOException e) {
			return null;
		}
	}
}
