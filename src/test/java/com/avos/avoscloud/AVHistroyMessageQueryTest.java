/*
 * Robolectric tests that point PaasClient.baseUrl at the shared TestServer, fill its message log
 * through addMessage, and check what AVHistroyMessageQuery.find returns. The first test checks
 * that a two-peer query keeps only that conversation, newest first, with every field filled in.
 * The second checks the sender, timestamp and limit filters together, then that peer ids cannot be
 * added once a sender is set. It ends by checking that an unreachable server turns into an
 * AVException with CONNECTION_FAILED.
 */
package com.avos.avoscloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.stub.BackgroundEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bundled message-history query against the message log the server stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class AVHistroyMessageQueryTest {

	private BackgroundEndpoints server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.use().background();
		// Set before every test, because the second test points baseUrl at a dead port.
		PaasClient.baseUrl = TestServer.use().url();
	}

	@Test
	public void conversationOfTwoPeersIsReadBack() throws Exception {
		server.addMessage(null, "alice", Arrays.asList("bob"), false, "你好", 1000L);
		server.addMessage(null, "bob", Arrays.asList("alice"), false, "在吗", 2000L);
		// Alice to carol is a different conversation and must be left out of the result.
		server.addMessage(null, "alice", Arrays.asList("carol"), false, "别处", 3000L);

		AVHistroyMessageQuery query = new AVHistroyMessageQuery();
		// Peers are given as bob then alice, yet the convid asserted below is the md5 of
		// "alice:bob".
		query.setPeerIds(new ArrayList<String>(Arrays.asList("bob", "alice")));
		List<AVHistoryMessage> found = query.find();
		assertEquals(2, found.size());
		// Index 0 is the newest message, the one with timestamp 2000.
		AVHistoryMessage last = found.get(0);
		assertEquals("bob", last.getFromPeerId());
		assertEquals(Arrays.asList("alice"), last.getToPeerIds());
		assertEquals("在吗", last.getMessage());
		assertEquals(2000L, last.getTimestamp());
		assertEquals(AVUtils.md5("alice:bob"), last.getConvid());
		assertFalse(last.isRoom());
		assertEquals("你好", found.get(1).getMessage());
	}

	@Test
	public void senderTimestampAndLimitFilter() throws Exception {
		for (int i = 1; i <= 5; i++) {
			// Gives m1 to m5 the timestamps 10001 to 10005 in a room conversation.
			server.addMessage("room-7", "dave", Arrays.asList("erin", "frank"), true, "m" + i, 10000L + i);
		}
		server.addMessage("room-7", "erin", Arrays.asList("dave"), true, "reply", 10010L);

		AVHistroyMessageQuery bySender = new AVHistroyMessageQuery();
		bySender.setFrom("dave");
		bySender.setTimestamp(10004L); // older than
		bySender.setLimit(2); // newest first
		List<AVHistoryMessage> found = bySender.find();
		assertEquals(2, found.size());
		// Before 10004 leaves m1 to m3 from dave; newest first with a limit of 2 gives m3 then m2,
		// and erin's reply is filtered out by sender.
		assertEquals("m3", found.get(0).getMessage());
		assertEquals("m2", found.get(1).getMessage());
		assertEquals(true, found.get(0).isRoom());

		try {
			// With from already set, adding a conversation filter must throw.
			bySender.setPeerIds(Arrays.asList("x", "y"));
			fail("from and a conversation together");
		} catch (RuntimeException expected) {
		}

		// Binds an ephemeral loopback port and closes it when the block ends, so the URL names a
		// port that nothing listens on.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			PaasClient.baseUrl = "http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort() + "/";
		}
		try {
			// The same query object is reused, so only the changed baseUrl makes this call fail.
			bySender.find();
			fail("no server");
		} catch (AVException e) {
			assertEquals(AVException.CONNECTION_FAILED, e.getCode());
		}
	}
}
