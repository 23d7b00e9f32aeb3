/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.dralelia.model.entity;

public class SubcribeCityCode {
}
