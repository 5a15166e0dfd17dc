// Stands in for IBM's MQTT client (com.ibm.mqtt): the persistence type PushService names (it passes null); Paho keeps its state in memory.
package com.ibm.mqtt;

public interface MqttPersistence {
}
