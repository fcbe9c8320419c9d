/*
 * Starts the Spring Boot application, hands the injected JdbcTemplate to Manipulator through its
 * static use method, and registers fixed Recorder and OperatorResolver implementations as beans.
 */
package com.zenrora.record;

import com.zenrora.o2.Manipulator;
import com.zenrora.record.maintain.RecordToDBByPendingAbility;
import com.zenrora.record.maintain.Recorder;
import com.zenrora.record.operator.HttpSessionNullOperatorResolver;
import com.zenrora.record.operator.OperatorResolver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootApplication
public class OperationRecordApplication {
	public static void main(String[] args) {
		SpringApplication.run(OperationRecordApplication.class, args);
	}
	
	/**
	 * Spring calls this method injection when it creates this configuration bean; Manipulator is
	 * given the template only at that point.
	 */
	@Autowired
	public void useJdbcTemplate(JdbcTemplate jdbcTemplate) {
		Manipulator.use(jdbcTemplate);
	}
	
	@Bean
	public Recorder recorder() {
		// Every injection point that asks for a Recorder receives this pending-based database
		// recorder.
		return new RecordToDBByPendingAbility();
	}
	
	@Bean
	public OperatorResolver operatorResolver() {
		// Resolves operators through the HTTP-session-based resolver named here.
		return new HttpSessionNullOperatorResolver();
	}
}
