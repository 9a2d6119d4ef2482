/*
 * Checks SearchAccoutResult.removeDoublet on search answers built in the server's shape: a status
 * plus a response that carries the users array. The first test sends several entries for the same
 * nubeNumber and checks that one per number survives, with prod001 kept over other products. The
 * second checks that an answer without repeats comes back as the identical string.
 */
package com.valmezo.netphone.ui.activity;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.valmezo.qnbutel.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class SearchAccoutResultTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	/**
	 * Arguments come in pairs of number and product, so an odd count fails on the missing second
	 * item. The users object goes under "response" as a JSON string, not as a nested object.
	 */
	private static String answer(String... nubeAndProduct) throws Exception {
		JSONArray users = new JSONArray();
		for (int i = 0; i < nubeAndProduct.length; i += 2) {
			users.put(new JSONObject().put("nubeNumber", nubeAndProduct[i]).put("productId", nubeAndProduct[i + 1]));
		}
		return new JSONObject().put("status", "0").put("response", new JSONObject().put("users", users).toString())
				.toString();
	}

	@Test
	public void keepsOneUserPerNumberPreferringProd001() throws Exception {
		JSONArray users = new JSONObject(SearchAccoutResult.removeDoublet(
				answer("60000001", "prod002", "60000002", "prod002", "60000001", "prod001", "60000003", "prod001",
						"60000003", "prod005")))
				.getJSONObject("response").getJSONArray("users");

		// Five entries drop to three. 60000002 appears once and stays first. 60000001 has prod002
		// and then prod001, and prod001 wins. 60000003 has prod001 and then prod005, and prod001
		// again wins.
		assertEquals(3, users.length());
		assertEquals("60000002", users.getJSONObject(0).getString("nubeNumber"));
		assertEquals("60000001", users.getJSONObject(1).getString("nubeNumber"));
		assertEquals("prod001", users.getJSONObject(1).getString("productId"));
		assertEquals("60000003", users.getJSONObject(2).getString("nubeNumber"));
		assertEquals("prod001", users.getJSONObject(2).getString("productId"));
	}

	@Test
	public void answerWithoutDoubletsIsKept() throws Exception {
		String raw = answer("60000001", "prod002", "60000002", "prod001");
		// Comparing whole strings shows the text is returned unchanged, not just rebuilt into the
		// same content.
		assertEquals(raw, SearchAccoutResult.removeDoublet(raw));
	}
}
