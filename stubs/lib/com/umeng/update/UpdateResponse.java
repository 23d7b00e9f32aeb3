// Stand-in for Umeng update's UpdateResponse: details of an update (there is never one here).
package com.umeng.update;

public class UpdateResponse {
}
