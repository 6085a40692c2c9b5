/*
 * Contract for a topic-based messaging client covering connection, client registration, topic
 * subscription with a numeric state per topic, and the consumers that receive messages.
 */
package com.example.androidbase.message;

import java.util.List;

public interface IMessageService
{
    public void connect();

    public boolean disConnect();

    public boolean register(String clientId);

    public boolean unRegister(String clientId);

    public int getSubState(String topic);

    public boolean subscribe(String topic);

    public boolean unsubscribe(String topic);

    public boolean isConnected();

    public List<String> getSubscribes();

    public boolean addConsumer(IConsumer consumer);

    public List<IConsumer> getConsumers();

    public void changeSubState(int state);
}
