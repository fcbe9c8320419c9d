/*
 * A command-line sender that declares a non-durable queue named hello and publishes one UTF-8 text
 * message to it through the default exchange.
 */
package com.zenrora.record.amqp;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.nio.charset.StandardCharsets;

public class Send {
	
	private static final String QUEUE_NAME = "hello";
	
	public static void main(String[] argv)
			throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(System.getProperty("amqp.host", "192.168.40.128"));
		factory.setUsername(System.getProperty("amqp.username", "<username>"));
		factory.setPassword(System.getProperty("amqp.password", "<password>"));
		
		try (Connection connection = factory.newConnection();
		     Channel channel = connection.createChannel()) {
			// durable, exclusive and autoDelete are all false, with no extra arguments; declaring
			// again succeeds when the queue already exists with these same settings.
			channel.queueDeclare(QUEUE_NAME, false, false, false, null);
			String message = "Hello World!";
			// Null properties send the message without headers or a persistence flag.
			channel.basicPublish("", QUEUE_NAME, null, message.getBytes(StandardCharsets.UTF_8));
			System.out.println(" [x] Sent '" + message + "'");
		}
	}
}
