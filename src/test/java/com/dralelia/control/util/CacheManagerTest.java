package com.dralelia.control.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.dralelia.model.entity.CityService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	private static List<CityService> parse(String... items) {
		List<CityService> list = new ArrayList<>();
		for (String item : items) {
			list.add(new Gson().fromJson(item, CityService.class));
		}
		return list;
	}

	@Test
	public void storedServicesComeBackAsAnEqualCopyThatTellsAChange() {
		assertNull(CacheManager.get("cityservice"));
		List<CityService> services = parse("{\"id\":\"1\",\"name\":\"Taxi\"}", "{\"id\":\"2\",\"name\":\"Car\"}");
		CacheManager.put("cityservice", services);

		Object cached = CacheManager.get("cityservice");

		assertEquals(services, cached);
		assertNotSame(services, cached);
		assertNotEquals(parse("{\"id\":\"1\",\"name\":\"Taxi\"}"), cached);
	}
}
