/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.draratra.taxi96568;

public final class ResourceRoot {
}
