package com.dralelia.model.entity;

/**
 * One order-time request queued by MqttService; msg is the order id.
 */
public class PublishTask {

	private String msg;

	public PublishTask(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
