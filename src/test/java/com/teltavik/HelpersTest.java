/*
 * Checks small helpers from the tools, xmlParser, log and net packages against fixed inputs. The
 * helpers covered are hashing, string splitting, time and byte conversion, size and percent text,
 * asset bitmaps, XML-to-bean filling, ordered key/value lists, density conversion and redeem
 * message lookup. Each test calls the static or singleton helpers directly and compares the result
 * with values worked out by hand or by the JDK.
 */
package com.teltavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.teltavik.tools.DensityUtil;
import com.teltavik.tools.MultimodeConfig;
import com.teltavik.tools.Utilities;
import com.teltavik.xmlParser.XMLUtil;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * Reference digest: MD5 over the UTF-8 bytes, read as a positive BigInteger and printed with
	 * %032x. The padding keeps leading zero nibbles, giving exactly 32 lowercase hex digits.
	 */
	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void md5MatchesMessageDigestForAsciiChineseAndLongText() throws Exception {
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			longText.append("支付").append(i);
		}
		// The inputs are the empty string, ASCII, multi-byte Chinese, and a 30-part text long
		// enough to span several 64-byte MD5 blocks; each is compared with Utilities.MD5.
		for (String s : new String[] { "", "abc", "中文支付", longText.toString() }) {
			assertEquals(s, md5(s), Utilities.MD5(s));
		}
	}

	@Test
	public void utilitiesConvertStringsTimesMonthsBytesAndSizes() {
		// Adjacent separators give an empty field, and a trailing separator gives a trailing empty
		// field, for both the char and the string form.
		assertArrayEquals(new String[] { "a", "", "b" }, Utilities.splitString("a,,b", ','));
		assertArrayEquals(new String[] { "1", "2", "" }, Utilities.splitString("1##2##", "##"));
		// time2String prints fields without zero padding, so 9:05:30 comes back as 9:5:30.
		long t = Utilities.string2Time("2026-3-7 9:05:30");
		assertEquals("2026-3-7 9:5:30", Utilities.time2String(t));
		// Month names map to 1 to 12, and an unknown name falls back to 1.
		assertEquals(12, Utilities.getMonth("dec"));
		assertEquals(1, Utilities.getMonth("???"));
		// int2bytes is big-endian: 258 is 0x0102, giving 0,0,1,2. A negative value survives the
		// round trip unchanged.
		assertEquals(-123456789, Utilities.bytes2int(Utilities.int2bytes(-123456789)));
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, Utilities.int2bytes(258));
		// 3077 bytes shows as 3K, with the remainder dropped. The percent is capped at 100 when
		// the part exceeds the whole (9000 of 4096) and is 0 when the whole is 0.
		assertEquals("3K", Utilities.getSize(3 * 1024 + 5));
		assertEquals("50%", Utilities.getPercent(512 * 1024, 1024 * 1024));
		assertEquals("100%", Utilities.getPercent(9000, 4096));
		assertEquals("0%", Utilities.getPercent(10, 0));
		// Loads an image from the given asset path; this icon is 48 pixels wide.
		Bitmap icon = Utilities.getInstances().getBitMapDrawable(RuntimeEnvironment.getApplication(),
				"dmiap/smsimage/vertical/icon_success.png");
		assertEquals(48, icon.getWidth());
	}

	/**
	 * Bean filled by XMLUtil through its setters; its simple class name is the element the parser
	 * looks for.
	 */
	public static class PayItem {
		public String name;
		public String price;

		public void setName(String name) {
			this.name = name;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}

	@Test
	public void xmlElementFillsTheBeanNamedLikeIt() throws Exception {
		// Only the PayItem element fills the bean. The name inside other is ignored, and size,
		// which has no setter, does not stop the parse.
		String xml = "<rsp><other><name>no</name></other><PayItem><name>金币</name><price>2</price><size>9</size></PayItem></rsp>";
		PayItem item = (PayItem) XMLUtil.parserXml(PayItem.class, new ByteArrayInputStream(xml.getBytes("utf-8")));
		assertEquals("金币", item.name);
		assertEquals("2", item.price);
		// Without a matching element the parser returns null.
		assertNull(XMLUtil.parserXml(PayItem.class, new ByteArrayInputStream("<rsp/>".getBytes())));
	}

	@Test
	public void parametersKeepKeysInOrder() throws Exception {
		com.teltavik.log.Parameters log = new com.teltavik.log.Parameters();
		log.add("b", "1");
		log.add("a", "2");
		// Adding an existing key replaces its value in place, so b keeps position 0 and the JSON
		// keeps first-insertion order.
		log.add("b", "3");
		assertEquals(0, log.getLocation("b"));
		assertEquals("{\"b\":\"3\",\"a\":\"2\"}", log.toJsonString());
		log.remove(0);
		assertEquals("a", log.getKey(0));
		// An index past the end yields an empty key rather than an exception.
		assertEquals("", log.getKey(5));

		com.teltavik.net.Parameters net = new com.teltavik.net.Parameters();
		net.add("x", "1");
		com.teltavik.net.Parameters all = new com.teltavik.net.Parameters();
		all.add("y", "2");
		// addAll appends the other list after the existing entries, so x lands at index 1.
		// Removing y by key then shifts x to index 0.
		all.addAll(net);
		assertEquals("x", all.getKey(1));
		all.remove("y");
		assertEquals("1", all.getValue(0));
		assertEquals(1, all.size());
	}

	@Test
	public void densityAndConfigHelpers() {
		// The constructor is called first for its effect on the static state the getters read. At
		// this test density, 10 dip converts to 10 px.
		new DensityUtil(RuntimeEnvironment.getApplication());
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi, (int) DensityUtil.getDmDensityDpi());
		assertEquals(10, DensityUtil.dip2px(10));
		// The redeem map is filled before any lookup; both a one-digit and a three-digit code map
		// to message texts.
		MultimodeConfig.initCheckRedeemMap();
		assertEquals("兑换码错误", MultimodeConfig.getCheckRedeemValue("2"));
		assertEquals("系统错误", MultimodeConfig.getCheckRedeemValue("013"));
	}
}
