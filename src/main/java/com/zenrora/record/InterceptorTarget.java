/*
 * A Spring service with a single method whose @Record annotation describes it as a modify
 * operation on an integer in module1 and model1, with a brief text. The method prints its first
 * argument and returns false.
 */
package com.zenrora.record;

import com.zenrora.record.aop.Record;

import org.springframework.stereotype.Service;

@Service
public class InterceptorTarget {
	@Record(operationObjectType = "integer", operationType = OperationType.modify,brief = "a brief text",module = "module1",model = "model1")
	public boolean doSth(int i,String other){
		System.out.println("at doSth()"+i);
		return false;
	}
}
