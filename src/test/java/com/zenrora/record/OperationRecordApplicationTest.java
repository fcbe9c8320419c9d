/*
 * Checks through the full application that POSTing /doSth writes one joined operation record per
 * call, and that the module and model repositories find what they create by name. Records appear
 * some time after the request, so the first test polls the database until both rows exist.
 */
package com.zenrora.record;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

@SpringBootTest
@AutoConfigureMockMvc
class OperationRecordApplicationTest {
	@Autowired
	private MockMvc mvc;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private ModuleRepository moduleRepository;
	@Autowired
	private ModelRepository modelRepository;
	
	@Test
	void postingDoSthRecordsTheCallOnce() throws Exception {
		// A random start keeps target_object values apart from rows left by earlier runs.
		int first = ThreadLocalRandom.current().nextInt(1_000_000, 1_000_000_000);
		for (int i : new int[]{first, first + 1}) {
			// The endpoint must answer false for both calls; the recorded status is also false.
			mvc.perform(post("/doSth").param("i", String.valueOf(i)).param("other", "x")).andExpect(content().string("false"));
		}
		// Polls until exactly this run's two rows show up, joined with their module, model and
		// operator names.
		List<Map<String, Object>> rows = await().until(() -> jdbcTemplate.queryForList("select * from operation op"
				+ " join module mu on op.module=mu.module_id join model me on op.model=me.model_id"
				+ " join operator opt on op.operator=opt.operator_id where target_object in (?, ?) order by target_object",
				String.valueOf(first), String.valueOf(first + 1)), r -> r.size() == 2);
		for (int k = 0; k < 2; k++) {
			Map<String, Object> row = rows.get(k);
			assertEquals(String.valueOf(first + k), row.get("target_object"));
			assertEquals("a brief text", row.get("brief"));
			assertEquals("com.zenrora.record.InterceptorTarget.doSth", row.get("location"));
			assertEquals(3, row.get("operation_type"));
			assertEquals(false, row.get("status"));
			assertNotNull(row.get("moment"));
			assertEquals("module1", row.get("module_name"));
			assertEquals("model1", row.get("model_name"));
			// which_module on the model row must match the module referenced by the operation.
			assertEquals(row.get("module"), row.get("which_module"));
			// Without a session operator the calls are recorded under the fixed placeholder
			// account.
			assertEquals("[无法获取身份]", row.get("account"));
		}
		// Exactly one row each, even after repeated calls and runs, so these names are reused
		// rather than inserted again.
		assertEquals(1, jdbcTemplate.queryForObject("select count(*) from module where module_name='module1'", Integer.class));
		assertEquals(1, jdbcTemplate.queryForObject("select count(*) from model where model_name='model1'", Integer.class));
		assertEquals(1, jdbcTemplate.queryForObject("select count(*) from operator where account='[无法获取身份]'", Integer.class));
	}
	
	@Test
	void lookUpsFindWhatByNameCreated() {
		Module module = moduleRepository.byName("lookUpModule");
		Model model = modelRepository.byName(module, "lookUpModel");
		// The module made by byName must appear in both all and allModule.
		assertTrue(Arrays.asList(moduleRepository.all()).contains(module));
		assertTrue(Arrays.asList(moduleRepository.allModule()).contains(module));
		Model[] models = modelRepository.byModule(module.getId());
		assertEquals(1, models.length);
		assertEquals(model.getId(), models[0].getId());
		assertEquals("lookUpModel", models[0].getNamed());
		Model byId = modelRepository.byId(model.getId());
		assertEquals("lookUpModel", byId.getNamed());
		assertEquals(module.getId(), byId.getModule().getId());
		// An id with no row gives null rather than an exception.
		assertNull(modelRepository.byId(-1));
	}
}
