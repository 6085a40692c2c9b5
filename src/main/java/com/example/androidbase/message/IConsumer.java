/*
 * Contract for a message handler: filter a message by topic, report its type, and consume it.
 */
package com.example.androidbase.message;

public interface IConsumer
{
    /** 是否过滤某个消息 */
    public boolean isFilter(String msg, String topic);

    /** 获取消息类型 */
    public String getMsgType();

    /** 消息消费 */
    public boolean consume(String msg, String topic);

}
