/*
 * POST /doSth binds the request parameters i and other to the arguments and returns the
 * InterceptorTarget's boolean result as the response body.
 */
package com.zenrora.record;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 以 HTTP 请求触发 InterceptorTarget.doSth, 使其调用被记录
 */
@RestController
public class InterceptorTargetController {
	@Autowired
	private InterceptorTarget target;
	
	@PostMapping("/doSth")
	public boolean doSth(int i, String other) {
		return target.doSth(i, other);
	}
}
