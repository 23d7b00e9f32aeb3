package com.dralelia.model.entity;

/**
 * The emergency contacts changed.
 */
public class ChangeContactEvent {
}
