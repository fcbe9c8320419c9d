/*
 * Runs Send and NewTask against a RabbitMQ broker on this machine and pulls back what they
 * published. Each test declares and purges its queue first, so only messages from this run are
 * read, and fetches them with basicGet using auto-acknowledge.
 */
package com.zenrora.record.amqp;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class AmqpTest {
	
	/**
	 * Points the amqp properties at this machine with the default guest login before any test
	 * runs.
	 */
	@BeforeAll
	static void pointAtThisMachine() {
		System.setProperty("amqp.host", "localhost");
		System.setProperty("amqp.username", "guest");
		System.setProperty("amqp.password", "guest");
	}
	
	private static Connection connect() throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost("localhost");
		return factory.newConnection();
	}
	
	@Test
	void sendPutsHelloWorldOnHello() throws Exception {
		try (Connection connection = connect(); Channel channel = connection.createChannel()) {
			// Redeclaring with different flags makes the broker reject the declare, so hello stays
			// non-durable and task_queue durable.
			channel.queueDeclare("hello", false, false, false, null);
			channel.queuePurge("hello");
			Send.main(new String[0]);
			assertEquals("Hello World!", new String(channel.basicGet("hello", true).getBody(), StandardCharsets.UTF_8));
		}
	}
	
	@Test
	@Timeout(30)
	void newTaskSendsFivePersistentTasksInOrder() throws Exception {
		try (Connection connection = connect(); Channel channel = connection.createChannel()) {
			channel.queueDeclare("task_queue", true, false, false, null);
			channel.queuePurge("task_queue");
			NewTask.main(new String[0]);
			for (String task : List.of("First message...", "Second message....", "Third message.....", "Fourth message......", "Fifth message.......")) {
				GetResponse got = channel.basicGet("task_queue", true);
				assertEquals(task, new String(got.getBody(), StandardCharsets.UTF_8));
				// Delivery mode 2 marks each task persistent.
				assertEquals(2, got.getProps().getDeliveryMode());
			}
			// An empty queue gives null, so exactly five tasks were sent.
			assertNull(channel.basicGet("task_queue", true));
		}
	}
}
