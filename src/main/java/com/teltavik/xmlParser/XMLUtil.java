package com.teltavik.xmlParser;

import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

public class XMLUtil {
	private static final String paymentKey = "PK_PAYMENT";

	/**
	 * Copies one child element into the bean. tokens[0] is the tag name and must equal a public
	 * field name; tokens[1] goes to the matching one-String setter, e.g. tag "price" calls
	 * setPrice(String). A null value or a failing call skips the field.
	 */
	private static void setFields(Object bean, String[] tokens) {
		for (Field f : bean.getClass().getFields()) {
			if (f.getName().equals(tokens[0])) {
				if (tokens[1] != null) {
					try {
						bean.getClass()
								.getMethod(
										"set"
												+ f.getName().substring(0, 1)
														.toUpperCase()
												+ f.getName().substring(1),
										new Class[] { String.class }).invoke(
										bean, new Object[] { tokens[1] });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only tags after the start tag named like the class are copied. It returns at the matching
	 * end tag. On an exception it returns whatever was built, which is null if that tag never
	 * appeared.
	 */
	public static Object parserXml(Class clazz, InputStream inStream) {
		Object bean = null;
		String value = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals(clazz.getSimpleName())) {
						bean = clazz.newInstance();
					}
					if (bean != null) {
						if (!name.equals(clazz.getSimpleName())) {
							// nextText() moves the parser onto the child's end tag, so the loop's
							// next() starts past it.
							setFields(bean, new String[] { name,
									parser.nextText() });
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals(clazz.getSimpleName())) {
						return bean;
					}
					break;
				}
				eventType = parser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
