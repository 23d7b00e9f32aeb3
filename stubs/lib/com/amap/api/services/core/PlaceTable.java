// Stand-in data for the search SDK stand-ins: a few named places and the areas of one city, with shared helpers.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PlaceTable {

	/** An administrative area: level ("province", "city" or "district"), name, adcode, city code, parent adcode. */
	public static final class Area {
		public final String level, name, adcode, cityCode, parent;

		Area(String level, String name, String adcode, String cityCode, String parent) {
			this.level = level;
			this.name = name;
			this.adcode = adcode;
			this.cityCode = cityCode;
			this.parent = parent;
		}
	}

	/** A named place: name, type (in the words the app's searches use), coordinates, district adcode, street address. */
	public static final class Place {
		public final String name, type;
		public final double latitude, longitude;
		public final String districtAdcode, address;

		Place(String name, String type, double latitude, double longitude, String districtAdcode, String address) {
			this.name = name;
			this.type = type;
			this.latitude = latitude;
			this.longitude = longitude;
			this.districtAdcode = districtAdcode;
			this.address = address;
		}
	}

	public static final List<Area> AREAS = Arrays.asList(
			new Area("province", "Guangdong", "440000", "", null),
			new Area("city", "Shenzhen", "440300", "0755", "440000"),
			new Area("district", "Futian", "440304", "0755", "440300"),
			new Area("district", "Luohu", "440303", "0755", "440300"),
			new Area("district", "Nanshan", "440305", "0755", "440300"),
			new Area("district", "Longhua", "440309", "0755", "440300"));

	public static final List<Place> PLACES = Arrays.asList(
			new Place("Civic Center", "景区", 22.5431, 114.0579, "440304", "Fuzhong 3rd Road"),
			new Place("Children's Palace Station", "地铁", 22.5405, 114.0547, "440304", "Fuzhong 1st Road"),
			new Place("Convention Center Station", "地铁", 22.5373, 114.0556, "440304", "Fuhua 3rd Road"),
			new Place("Gangxia Bus Stop", "公交站", 22.5371, 114.0653, "440304", "Shennan Middle Road"),
			new Place("Futian Bus Terminal", "公交站", 22.5352, 114.0508, "440304", "Yitian Road"),
			new Place("Lotus Hill Park", "景区", 22.5568, 114.0562, "440304", "Hongli West Road"),
			new Place("Central Library", "科教文化", 22.5449, 114.0549, "440304", "Fuzhong 1st Road 2001"),
			new Place("Futian High School", "学校", 22.5462, 114.0641, "440304", "Jintian Road 88"),
			new Place("Central Business Tower", "商务住宅", 22.5388, 114.0612, "440304", "Fuhua 1st Road 6"),
			new Place("Lotus Garden Apartments", "商务住宅", 22.5502, 114.0519, "440304", "Lianhua Road 1120"),
			new Place("Central Walk Mall", "购物", 22.5362, 114.0622, "440304", "Fuhua 1st Road 3"),
			new Place("Futian Railway Station", "火车站", 22.5378, 114.0511, "440304", "Yitian Road 5003"),
			new Place("Shenzhen North Station", "火车站", 22.6096, 114.0290, "440309", "Zhiyuan Middle Road"),
			new Place("Luohu Station", "火车站", 22.5318, 114.1177, "440303", "Jianshe Road 1001"),
			new Place("Shenzhen Bay Park", "景区", 22.5097, 113.9652, "440305", "Binhai Avenue"),
			new Place("Shenzhen University", "学校", 22.5395, 113.9361, "440305", "Nanhai Avenue 3688"));

	private static final double EARTH_RADIUS_METRES = 6371008.8;

	private PlaceTable() {
	}

	/** Results of the search stand-ins reach their listeners on the main thread. */
	public static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	/** Haversine distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	public static double distance(Place place, LatLonPoint point) {
		return distance(place.latitude, place.longitude, point.getLatitude(), point.getLongitude());
	}

	public static Area area(String adcode) {
		for (Area area : AREAS)
			if (area.adcode.equals(adcode))
				return area;
		return null;
	}

	public static Area district(Place place) {
		return area(place.districtAdcode);
	}

	public static Area city(Place place) {
		return area(district(place).parent);
	}

	public static Area province(Place place) {
		return area(city(place).parent);
	}

	/** Province, city, district and street, as one line. */
	public static String formatAddress(Place place) {
		return province(place).name + " " + city(place).name + " " + district(place).name + " " + place.address;
	}

	/** An empty city matches all; otherwise the city's or district's name, adcode or city code must equal it. */
	public static boolean inCity(Place place, String city) {
		if (city == null || city.trim().isEmpty())
			return true;
		String c = city.trim();
		Area cityArea = city(place), districtArea = district(place);
		return c.equalsIgnoreCase(cityArea.name) || c.equals(cityArea.adcode) || c.equals(cityArea.cityCode)
				|| c.equalsIgnoreCase(districtArea.name) || c.equals(districtArea.adcode);
	}

	/**
	 * The keyword may hold alternatives split by "|". A place matches when one is contained in its name or address
	 * (ignoring case) or equals its type. An empty keyword matches all.
	 */
	public static boolean matches(Place place, String keyword) {
		List<String> words = split(keyword);
		if (words.isEmpty())
			return true;
		String name = place.name.toLowerCase(Locale.ROOT), address = place.address.toLowerCase(Locale.ROOT);
		for (String word : words) {
			String w = word.toLowerCase(Locale.ROOT);
			if (name.contains(w) || address.contains(w) || word.equalsIgnoreCase(place.type))
				return true;
		}
		return false;
	}

	/** The types may hold alternatives split by "|"; the place's type must be one of them. Empty types match all. */
	public static boolean ofType(Place place, String types) {
		List<String> words = split(types);
		if (words.isEmpty())
			return true;
		for (String word : words)
			if (word.equalsIgnoreCase(place.type))
				return true;
		return false;
	}

	private static List<String> split(String text) {
		List<String> words = new ArrayList<String>();
		if (text != null)
			for (String word : text.split("\\|"))
				if (!word.trim().isEmpty())
					words.add(word.trim());
		return words;
	}

	public static PoiItem poiItem(Place place) {
		return new PoiItem(place.name, place.address, new LatLonPoint(place.latitude, place.longitude),
				district(place).name, province(place).name);
	}

	public static SuggestionCity suggestionCity(Area city) {
		return new SuggestionCity(city.name, city.cityCode, city.adcode);
	}
}
