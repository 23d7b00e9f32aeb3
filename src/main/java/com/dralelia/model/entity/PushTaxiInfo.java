package com.dralelia.model.entity;

/**
 * A fare push for the order being paid.
 */
public class PushTaxiInfo {
}
