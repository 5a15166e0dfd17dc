// Stands in for IBM's MQTT client (com.ibm.mqtt): the callback PushService implements; Paho's callbacks are handed on to it.
package com.ibm.mqtt;

public interface MqttSimpleCallback {
	void connectionLost() throws Exception;

	void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;
}
