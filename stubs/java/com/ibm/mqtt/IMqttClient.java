// Stands in for IBM's MQTT client (com.ibm.mqtt, not on Maven Central): the members PushService calls; the work is handed on to Eclipse Paho.
package com.ibm.mqtt;

public interface IMqttClient {
	void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException;

	void registerSimpleHandler(MqttSimpleCallback callback);

	void subscribe(String[] topics, int[] qos) throws MqttException;

	void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException;

	boolean isConnected();

	void disconnect() throws MqttPersistenceException;
}
