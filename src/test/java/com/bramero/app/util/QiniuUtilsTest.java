package com.bramero.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bramero.app.Idle;
import com.bramero.app.Session;
import com.bramero.app.constans.HttpConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QiniuUtilsTest {

	static class Result implements QiniuUtils.UploadListener {
		String key;
		Integer error;
		int calls;

		@Override
		public void onSuccess(File file, String key) {
			this.key = key;
			calls++;
		}

		@Override
		public void onError(int code) {
			error = code;
			calls++;
		}
	}

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	private Result upload(byte[] content) throws Exception {
		File file = File.createTempFile("pic", ".jpg");
		Files.write(file.toPath(), content);
		Result r = new Result();
		QiniuUtils.from(RuntimeEnvironment.getApplication()).queue(file, r);
		Idle.until(() -> r.calls > 0);
		Idle.run(300);
		return r;
	}

	@Test
	public void uploadedFileIsServedBackAtApiUrlPlusKey() throws Exception {
		byte[] content = "picture bytes \u0000\u00ff\r\n--".getBytes("ISO-8859-1");
		Result r = upload(content);
		assertNull(r.error);
		assertEquals(1, r.calls);
		try (InputStream in = new URL(HttpConstants.API_URL + r.key).openStream()) {
			assertArrayEquals(content, read(in));
		}
	}

	@Test
	public void failedUploadCallsOnErrorOnly() throws Exception {
		Result r = upload(new byte[0]);
		assertNotNull(r.error);
		assertEquals(1, r.calls);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
