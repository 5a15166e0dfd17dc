// Stands in for IBM's MQTT client (com.ibm.mqtt): its checked exception; wraps the Paho exception it hands on.
package com.ibm.mqtt;

public class MqttException extends Exception {
	public MqttException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
