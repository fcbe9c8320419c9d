/*
 * A mapped entity for one row of the model table, keyed by model_id and holding a name and the
 * Module it belongs to. ModelRepository builds these objects and relies on the module link being
 * stored through the Module's id.
 */
package com.zenrora.record;

import com.zenrora.o2.Column;
import com.zenrora.o2.ID;
import com.zenrora.o2.Manipulator;
import com.zenrora.o2.Table;

import java.util.StringJoiner;

/**
 * 每个操作都指向一个model
 * 用于记录操作可能涉及的包
 */
@Table
public class Model extends Manipulator {
	@ID
	@Column(value = "model_id")
	private Integer id;
	@Column(value = "model_name")
	private String named;
	
	/**
	 * Stored in the which_module column; when ModelRepository reads rows, it fills in only the id
	 * of this Module, so the Module's name stays null.
	 */
	@Column(value = "which_module",keyProperty = "id")
	private Module module;
	
	public Model() {
	}
	
	@Override
	public String toString() {
		// Uses the nested Module's own toString, e.g. Model[id=1, named='m', module=Module[id=2,
		// named='null']].
		return new StringJoiner(", ", Model.class.getSimpleName() + "[", "]").add("id=" + id).add("named='" + named + "'").add("module=" + module).toString();
	}
	
	public Integer getId() {
		return id;
	}
	
	public String getNamed() {
		return named;
	}
	
	public Module getModule() {
		return module;
	}
	
	public void setId(final Integer id) {
		this.id = id;
	}
	
	public void setNamed(final String named) {
		this.named = named;
	}
	
	public void setModule(final Module module) {
		this.module = module;
	}
}
