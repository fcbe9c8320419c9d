/*
 * A command-line sender that connects to an AMQP broker using host, user and password taken from
 * system properties. It publishes five fixed UTF-8 text messages, marked persistent, to task_queue
 * through the default exchange, printing each one after it is sent.
 */
package com.zenrora.record.amqp;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.MessageProperties;

import java.nio.charset.StandardCharsets;

public class NewTask {
	private static final String TASK_QUEUE_NAME = "task_queue";
	
	public static void main(String[] argv) throws Exception {
		System.out.println("start............");
		System.out.println("end.......");
		ConnectionFactory factory = new ConnectionFactory();
		// Each setting can be overridden with -Damqp.host, -Damqp.username or -Damqp.password; the
		// second argument is used only when the property is absent.
		factory.setHost(System.getProperty("amqp.host", "192.168.40.128"));
		factory.setUsername(System.getProperty("amqp.username", "<username>"));
		factory.setPassword(System.getProperty("amqp.password", "<password>"));
		// try-with-resources closes the channel and then the connection, including when a publish
		// throws.
		try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
			String[] messages = {"First message...", "Second message....", "Third message.....", "Fourth message......", "Fifth message......."};
			// The empty exchange name selects the default exchange, which routes by queue name;
			// PERSISTENT_TEXT_PLAIN sets delivery mode 2 and a text/plain content type.
			channel.basicPublish("", TASK_QUEUE_NAME, MessageProperties.PERSISTENT_TEXT_PLAIN, messages[0].getBytes(StandardCharsets.UTF_8));
			System.out.println(" [x] Sent '" + messages[0] + "'");
			
			channel.basicPublish("", TASK_QUEUE_NAME, MessageProperties.PERSISTENT_TEXT_PLAIN, messages[1].getBytes(StandardCharsets.UTF_8));
			System.out.println(" [x] Sent '" + messages[1] + "'");
			channel.basicPublish("", TASK_QUEUE_NAME, MessageProperties.PERSISTENT_TEXT_PLAIN, messages[2].getBytes(StandardCharsets.UTF_8));
			System.out.println(" [x] Sent '" + messages[2] + "'");
			channel.basicPublish("", TASK_QUEUE_NAME, MessageProperties.PERSISTENT_TEXT_PLAIN, messages[3].getBytes(StandardCharsets.UTF_8));
			System.out.println(" [x] Sent '" + messages[3] + "'");
			channel.basicPublish("", TASK_QUEUE_NAME, MessageProperties.PERSISTENT_TEXT_PLAIN, messages[4].getBytes(StandardCharsets.UTF_8));
			System.out.println(" [x] Sent '" + messages[4] + "'");
			
		}
	}
}
