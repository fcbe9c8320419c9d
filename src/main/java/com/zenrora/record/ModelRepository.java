/*
 * Finds and creates Model rows using a static in-memory list that is filled once from the model
 * table after Spring injects the JdbcTemplate. byName first searches that list by module id and
 * name, then falls back to the entity's own load and save. byId always goes through load. byModule
 * queries the table directly and never touches the list.
 */
package com.zenrora.record;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ModelRepository implements InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(ModelRepository.class);
	/**
	 * Static, so every instance of this class shares it; afterPropertiesSet fills it and byName
	 * adds to it.
	 */
	private static List<Model> cache = new ArrayList<>();
	@Autowired
	private JdbcTemplate jdbcTemplate;
	private static final String SELECT_ALL = "select * from model";
	private static final String SELECT_BY_MODULE = SELECT_ALL + " where which_module=?";
	
	public ModelRepository() {
	}
	
	public Model byName(Module module, String modelName) {
		// A cache hit needs both an equal module id and an equal model name.
		Model m = searchInCache(module, modelName);
		if (m == null) {
			m = new Model();
			m.setModule(module);
			m.setNamed(modelName);
			// Only when load returns false is the model saved and added to the cache; when load
			// returns true, the loaded model is returned without being cached.
			if (!m.load()) {
				m.save();
				cache.add(m);
			}
		}
		return m;
	}
	
	public Model byId(int modelId) {
		Model m = new Model();
		
		m.setId(modelId);
		// Returns null after logging a warning when load reports false for this id.
		if (!m.load()) {
			log.warn("读取Model异常, 无法获取: {}", m);
			return null;
		} else {
			return m;
		}
	}
	
	public Model[] byModule(int moduleId) {
		// Each row becomes a Model whose Module holds only the id read from which_module, with no
		// name.
		return jdbcTemplate.query(SELECT_BY_MODULE, new Object[]{moduleId}, (rs, rowNum) -> {
			Model m = new Model();
			m.setId(rs.getInt("model_id"));
			Module mu = new Module();
			mu.setId(rs.getInt("which_module"));
			m.setModule(mu);
			m.setNamed(rs.getString("model_name"));
			return m;
		}).toArray(new Model[0]);
	}
	
	private Model searchInCache(final Module module, final String modelName) {
		// findAny means that if the list holds duplicates, any one matching entry may be returned.
		return cache.stream().filter(model -> model.getModule().getId()
				.equals(module.getId()) && model.getNamed().equals(modelName))
				.findAny().orElse(null);
	}
	
	/**
	 * Spring calls this after injection; every row of the table is appended to the static list, on
	 * top of whatever it already holds.
	 */
	@Override
	public void afterPropertiesSet() {
		cache.addAll(jdbcTemplate.query(SELECT_ALL, (rs, rowNum) -> {
			Model m = new Model();
			m.setId(rs.getInt("model_id"));
			m.setNamed(rs.getString("model_name"));
			Module mu = new Module();
			mu.setId(rs.getInt("which_module"));
			m.setModule(mu);
			return m;
		}));
	}
}
