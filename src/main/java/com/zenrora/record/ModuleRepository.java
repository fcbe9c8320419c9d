/*
 * Finds and creates Module rows using a static in-memory list that afterPropertiesSet fills from
 * the module table. allModule returns a snapshot of that list, all reads the table again on every
 * call, and byName searches the list by name before falling back to load and save on the entity
 * itself.
 */
package com.zenrora.record;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ModuleRepository implements InitializingBean {
	public static final String SELECT_ALL = "select * from module";
	private static List<Module> cache = new ArrayList<>();
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	public ModuleRepository() {
	}
	
	public Module[] allModule(){
		// toArray copies the list into a new array, so changing the array does not change the
		// cache.
		return cache.toArray(new Module[0]);
	}
	
	public Module byName(String moduleName) {
		Module m = searchInCache(moduleName);
		if (m == null) {
			m = new Module();
			m.setNamed(moduleName);
			// Only a load that returns false leads to save and caching; after a successful load
			// the module is returned uncached, so the next call with that name reaches load again.
			if (!m.load()) {
				m.save();
				cache.add(m);
			}
		}
		return m;
	}
	
	public Module[] all() {
		return jdbcTemplate.query(SELECT_ALL, (rs, rowNum) -> {
			Module m = new Module();
			m.setId(rs.getInt("module_id"));
			m.setNamed(rs.getString("module_name"));
			return m;
		}).toArray(new Module[0]);
	}
	
	private Module searchInCache(final String moduleName) {
		// Compares names with String.equals, so matching is exact and case-sensitive.
		return cache.stream().filter(module -> module.getNamed().equals(moduleName)).findAny().orElse(null);
	}
	
	/**
	 * Runs once after injection and appends every row to the static list.
	 */
	@Override
	public void afterPropertiesSet() {
		cache.addAll(jdbcTemplate.query(SELECT_ALL, (rs, rowNum) -> {
			Module m = new Module();
			m.setId(rs.getInt("module_id"));
			m.setNamed(rs.getString("module_name"));
			return m;
		}));
	}
}
