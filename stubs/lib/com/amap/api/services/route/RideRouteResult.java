// Stand-in for the search SDK's riding route result (the app ignores it; the stand-in never sends one).
package com.amap.api.services.route;

public class RideRouteResult {
}
