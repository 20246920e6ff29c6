/*
 * Checks SponiaHttpClient against the shared test web server. It covers parsing of the celebrity
 * sentence and JSON sent by POST and GET, and expects null when a field, the page or the server
 * itself is missing.
 */
package com.sun.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class SponiaHttpClientTest {

	static final String CELEBRITY = "http://127.0.0.1/wordswebservice/QuerySingleByCulture/en";

	@Test
	public void celebritySentenceFromTheServer() {
		// Called first so that start has set the proxy and sponia.server properties before the
		// client runs.
		Sites.server();
		Sites.put(CELEBRITY, "{\"Author\":\"Lincoln\",\"Content\":\"Be good.\"}");
		CelebritySentence s = SponiaHttpClient.getCelebritySentence();
		assertEquals("--Lincoln", s.autor);
		assertEquals("Be good.", s.msg);
		Sites.put(CELEBRITY, "{\"Author\":\"Lincoln\"}");
		assertNull(SponiaHttpClient.getCelebritySentence());
		Sites.put(CELEBRITY, "{\"Content\":\"Be good.\"}");
		assertNull(SponiaHttpClient.getCelebritySentence());
		Sites.remove(CELEBRITY);
		assertNull(SponiaHttpClient.getCelebritySentence());
	}

	@Test
	public void jsonPackagesGoToTheServer() throws Exception {
		Sites.put("http://127.0.0.1/UserWebService/Login", "{\"ok\":true}");
		assertEquals("{\"ok\":true}", SponiaHttpClient.postJsonPkg("{\"user\":\"安\"}", SponiaHttpClient.URL_LOGIN));
		assertEquals("{\"user\":\"安\"}", Sites.server().lastBody());
		assertEquals("{\"ok\":true}", SponiaHttpClient.getJsonPkg(null, SponiaHttpClient.URL_LOGIN));
		// Binding port 0 takes a free loopback port, and closing it leaves nothing listening
		// there. Both calls below therefore meet a refused connection and must return null rather
		// than throw.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String none = "http://127.0.0.1:" + free.getLocalPort() + "/x";
		free.close();
		assertNull(SponiaHttpClient.getJsonPkg(null, none));
		assertNull(SponiaHttpClient.postJsonPkg("{}", none));
	}
}
