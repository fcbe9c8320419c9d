package com.zenrora.record;

import org.springframework.boot.SpringApplication;

public class OperationRecordApplication {
	public static void main(String[] args) {
		SpringApplication.run(OperationRecordApplication.class, args);
	}
}
