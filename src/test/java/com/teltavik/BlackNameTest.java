/*
 * Checks under Robolectric that BlackNameUtils remembers saved IMSIs and forgets one once it is
 * removed. It also checks that they are kept in the unicom_bn file under LogUtils.PATH, encrypted
 * with the "blackname" key.
 */
package com.teltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltavik.crypt.CryptUtil;
import com.teltavik.log.LogUtils;
import com.teltavik.tools.BlackNameUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlackNameTest {

	@Test
	public void savedImsisAreFoundUntilRemoved() throws Exception {
		BlackNameUtils.saveBlackName("460010000000001");
		BlackNameUtils.saveBlackName("460010000000002");
		// Saving the same IMSI twice must leave only one entry, as the decrypted file below shows.
		BlackNameUtils.saveBlackName("460010000000002");
		assertTrue(BlackNameUtils.isBlackName("460010000000001"));
		assertTrue(BlackNameUtils.isBlackName("460010000000002"));
		assertFalse(BlackNameUtils.isBlackName("460010000000003"));

		String file = new String(Files.readAllBytes(new File(LogUtils.PATH, "unicom_bn").toPath()), "utf-8");
		// The file text must not contain the plain IMSIs.
		assertFalse(file, file.contains("46001"));
		// Each IMSI is followed by "##" in the decrypted text.
		assertEquals("460010000000001##460010000000002##", CryptUtil.decryptBy3DesAndBase64(file, "blackname"));

		BlackNameUtils.removeBlackName("460010000000001");
		assertFalse(BlackNameUtils.isBlackName("460010000000001"));
		assertTrue(BlackNameUtils.isBlackName("460010000000002"));
	}
}
