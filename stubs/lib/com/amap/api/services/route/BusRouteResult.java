// Stand-in for the search SDK's bus route result (the app ignores it; the stand-in never sends one).
package com.amap.api.services.route;

public class BusRouteResult {
}
