// Stands in for IBM's MQTT client (com.ibm.mqtt): the exception disconnect() may throw; wraps the Paho exception it hands on.
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {
	public MqttPersistenceException(Throwable cause) {
		super(cause);
	}
}
