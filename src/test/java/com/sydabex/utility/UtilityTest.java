/*
 * Checks the string, gzip, MD5 and HTTP helpers against a local TestServer that setUp creates
 * afresh for each test. Tests put path-to-bytes entries in its pages map and pass server.url(path)
 * to the helpers. A path left out of the map exercises failure, and there the helpers are expected
 * to return null.
 */
package com.sydabex.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sydabex.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Native graphics mode makes Bitmap really encode and decode PNG data, so the 30 by 20 size
 * survives the round trip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilityTest {
	TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
	}

	@After
	public void tearDown() {
		// These properties are JVM-wide. Left set, they would route later HTTP requests in the
		// same run to a server that is already stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	@Test
	public void splitGivesThePiecesBetweenTheSeparators() throws Exception {
		// Adjacent separators give an empty piece: the ';;' between b and c yields the "" between
		// them.
		assertEquals(List.of("a", "b", "", "c"), StringUtil.split("a, b;;c", new String[] { ", ", ";" }));
		assertEquals(List.of("", "x", ""), StringUtil.split("--x--", new String[] { "--" }));
		assertEquals(List.of("abc"), StringUtil.split("abc", new String[] { "," }));
	}

	@Test
	public void stringHelpers() throws Exception {
		assertTrue(StringUtil.isEmpty("") && StringUtil.isEmpty(null) && !StringUtil.isEmpty(" "));
		assertTrue(StringUtil.isIpAddress("10.0.010.255"));
		assertFalse(StringUtil.isIpAddress("1.2.3.256") || StringUtil.isIpAddress("1.2.3") || StringUtil.isIpAddress("a.b.c.d"));
		assertEquals("a,b,c", StringUtil.joinStringArray(new String[] { "a", "b", "c" }, ","));
		assertEquals("a b", StringUtil.joinStringArray(new String[] { "a", "b" }));
		assertEquals("", StringUtil.joinStringArray(new String[0]));
		assertEquals(new HashSet<String>(List.of("a", "b", "c")),
				new HashSet<String>(Arrays.asList(StringUtil.merge(new String[] { "a", "b" }, new String[] { "b", "c" }))));
		// Pieces are trimmed, and the empty one between ',,' stays, while the trailing empty
		// pieces are dropped.
		assertArrayEquals(new String[] { "a", "", "b" }, StringUtil.toStringArray(" a ,, b,,", ","));
		assertArrayEquals(StringUtil.EMPTY_ARRAY, StringUtil.toStringArray(""));
		// The double space yields "", and the repeated 'a' collapses in the set, leaving three
		// members.
		assertEquals(new HashSet<String>(List.of("a", "", "b")), StringUtil.toStringHashSet("a  b a"));
		assertEquals(List.of("x", "y"), StringUtil.toList(StringUtil.toArray(List.of("x", "y"))));
		assertEquals("abc", StringUtil.eatCharacter("a-b-c", '-'));
		assertEquals("a+b", StringUtil.replaceCharacter("a-b", '-', '+'));
		assertEquals("ab", StringUtil.removeEndOfLine("a\r\n\fb"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals("2009-02-13 00:00", format.format(StringUtil.parseToDate("02/13/2009", null)));
		assertEquals("2009-02-13 23:31", format.format(StringUtil.parseToDate("2009-02-13 23:31", "yyyy-MM-dd HH:mm")));
		assertNull(StringUtil.parseToDate("soon", "yyyy-MM-dd HH:mm"));
		assertTrue(StringUtil.contans(new String[] { "a", "b" }, "b"));
		assertFalse(StringUtil.matches("ab".toCharArray(), 1, "bc".toCharArray()));
		assertEquals(1, StringUtil.findIndexInList(List.of("a", "b"), "b"));
		assertEquals(-1, StringUtil.findIndexInList(List.of("a"), "b"));
		// The width counts the ellipsis: 3 letters plus '...' make 6.
		assertEquals("abc...", StringUtil.toString("abcdefgh", 6));
		assertEquals("ab  ", StringUtil.toString("ab", 4));
		assertEquals("NULL", StringUtil.toString(null, 4));
		// '1' is removed by the first pattern and '2' by \d, so the patterns act as regular
		// expressions.
		assertEquals("ace", StringUtil.eatString("a1c2e", new String[] { "1", "\\d" }));
		assertEquals("ace", StringUtil.removeString("a<b>c<d>e", "<", ">"));
		assertEquals("a<b", StringUtil.removeString("a<b", "<", ">"));

		server.pages.put("/text", "hello".getBytes());
		assertEquals("hello", StringUtil.getStringFromUrl(server.url("/text")));
		assertNull(StringUtil.getStringFromUrl(server.url("/missing")));
	}

	@Test
	public void gzipRoundTripsAndMd5() throws Exception {
		byte[] data = "hello hello hello gzip".getBytes();
		assertArrayEquals(data, GZipUtil.decompress(GZipUtil.compress(data)));
		// Compresses 5 bytes from offset 6, which is the second 'hello' alone.
		assertArrayEquals("hello".getBytes(), GZipUtil.decompress(GZipUtil.compress(data, 6, 5)));
		assertArrayEquals(data, GZipUtil.decompress(ByteBuffer.wrap(GZipUtil.compress(ByteBuffer.wrap(data)))));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", GZipUtil.md5("abc"));
		assertEquals("66DDCD97CFDEABB2F6FB8A999B4BC76F", GZipUtil.md5("\u00e9"));
		assertNull(GZipUtil.md5(""));
	}

	@Test
	public void zipTypeComesFromTheRemoteListOrFallsBack() {
		// The type list is fetched from a remote HTTP host. Pointing the JVM's HTTP proxy at the
		// test server makes that request arrive here, at the path registered below.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		assertEquals("YOUR_PUBLISHER_ID", GZipUtil.getZipType("photo.tar"));

		// The '#' line is skipped, spaces around '=' are trimmed, and only the first '=' splits,
		// so zip maps to ZIP=1.
		server.pages.put("/svn/trunk/src/test/ressource/c.rb", "# types\ntar = TAR\nzip=ZIP=1\n".getBytes());
		// The earlier failed fetch is not kept: this call reads the list that is now served.
		assertEquals("TAR", GZipUtil.getZipType("photo.tar"));
		assertEquals("ZIP=1", GZipUtil.getZipType("a.zip"));
		// An extension missing from the list gives null, not the fallback.
		assertNull(GZipUtil.getZipType("a.rar"));
	}

	@Test
	public void httpClientGetsTextAndBitmaps() throws Exception {
		server.pages.put("/text", "feed body".getBytes());
		assertEquals("feed body", HTTPClientUtil.getString(server.url("/text")));
		assertNull(HTTPClientUtil.getString(server.url("/missing")));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.pages.put("/a.png", png.toByteArray());
		Bitmap bitmap = HTTPClientUtil.loadBitmapfromURL(server.url("/a.png"));
		assertEquals(30, bitmap.getWidth());
		assertEquals(20, bitmap.getHeight());
		assertNull(HTTPClientUtil.loadBitmapfromURL(server.url("/missing")));
	}
}
