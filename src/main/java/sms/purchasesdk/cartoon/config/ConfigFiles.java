package sms.purchasesdk.cartoon.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return out.toString("utf-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
