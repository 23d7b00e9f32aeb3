/*
 * Exercises the JSONAnalysis singleton under Robolectric. It reads status, message and error from
 * an answer and steps into nested objects and arrays by passing each returned string back in. It
 * also writes an object from parallel key and value arrays and reads it back. A missing key,
 * non-JSON text and null input give null, while JSON null comes back as text.
 */
package com.dralelia.model.jsonanalysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONAnalysisTest {

	private final JSONAnalysis parser = JSONAnalysis.getInstance();

	@Test
	public void readsStatusMessageErrorAndNestedData() {
		String answer = "{\"status\":1,\"message\":\"ok\",\"error\":\"none\","
				+ "\"data\":{\"lat\":\"30.5\",\"price\":[{\"cartype\":\"2\",\"name\":\"A\"},{\"cartype\":\"3\",\"name\":\"B\"}]}}";

		assertEquals("1", parser.getjsonStatus(answer));
		assertEquals("ok", parser.getMessage(answer));
		assertEquals("none", parser.getError(answer));
		// Nested values are returned as JSON text, so each deeper level is read by passing that
		// string to the next call.
		String data = parser.getJsonObjectData(answer, "data");
		assertEquals("30.5", parser.getJsonObjectData(data, "lat"));
		String[] prices = parser.getJsonArrData(data, "price");
		assertEquals(2, prices.length);
		assertEquals("B", parser.getJsonObjectData(prices[1], "name"));
	}

	@Test
	public void missingKeyOrNonJsonGivesNullAndJsonNullGivesText() {
		assertNull(parser.getjsonStatus("{\"ret\":200}"));
		assertNull(parser.getMessage("<html>502</html>"));
		assertNull(parser.getJsonArrData("{\"data\":[]}", "list"));
		assertNull(parser.getjsonStatus(null));
		// A JSON null is returned as the text "null" rather than Java null, while an absent key
		// gives Java null; an empty array gives a zero-length array, not null.
		assertEquals("null", parser.getJsonObjectData("{\"status\":null}", "status"));
		assertEquals(0, parser.getJsonArrData("{\"data\":[]}", "data").length);
	}

	@Test
	public void writtenObjectReadsBack() {
		String attach = parser.writeJsonObjectData(new String[]{"uid", "total", "isTopUp"},
				new String[]{"7", "12.50", "1"});

		assertEquals("12.50", parser.getJsonObjectData(attach, "total"));
		assertArrayEquals(new String[]{"{\"a\":1}", "x"}, parser.getJsonArrData("[{\"a\":1},\"x\"]"));
	}
}
