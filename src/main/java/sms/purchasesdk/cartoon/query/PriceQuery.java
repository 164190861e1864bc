package sms.purchasesdk.cartoon.query;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import sms.purchasesdk.cartoon.PurchaseCode;
import sms.purchasesdk.cartoon.config.ConfigFiles;
import sms.purchasesdk.cartoon.order.OrderSession;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;

/**
 * Reads the paycodes of iap.xml: its content element holds one Paycode element per paycode, each
 * with item rows (name, value).
 */
public class PriceQuery {
	private static final String TAG = "PriceQuery";

	/** The text inside iap.xml's content element (the paycode list), or null when it has none. */
	public static String readContent(String xml) {
		int start = xml.indexOf("<content>");
		int end = xml.indexOf("</content>");
		if (start < 0 || end < start) {
			return null;
		}
		return xml.substring(start + "<content>".length(), end);
	}

	/** The paycode's item group, or null when iap.xml doesn't hold the paycode. */
	public static ItemGroup queryPrice(String paycode, String xml) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			ItemGroup group = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "Paycode".equals(parser.getName())) {
					group = paycode != null && paycode.equals(parser.getAttributeValue(null, "code")) ? new ItemGroup() : null;
				} else if (event == XmlPullParser.START_TAG && "item".equals(parser.getName()) && group != null) {
					group.add(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
				} else if (event == XmlPullParser.END_TAG && "Paycode".equals(parser.getName()) && group != null) {
					return group;
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "failed to read the paycodes of iap.xml", e);
		}
		return null;
	}

	/** The paycode's item group in the iap.xml of the app whose ProgramId is given. */
	public static ItemGroup query(String paycode, String productId) {
		return queryPrice(paycode, ConfigFiles.readIapXml());
	}

	/**
	 * Loads the current paycode into the session; false, with status code 1209, when iap.xml
	 * doesn't hold it.
	 */
	public static boolean checkAuth(OrderSession session) {
		ItemGroup group = ContextHolder.getOrderInfo();
		if (group == null || group.getItemKeys().isEmpty()) {
			PurchaseCode.setStatusCode(PurchaseCode.BILL_PAYCODE_ERR);
			return false;
		}
		session.setGroup(group);
		return true;
	}
}
