/*
 * A mapped entity for one row of the module table, keyed by module_id and holding a module_name.
 * Equality and hashing use both id and name, so a Module with only an id is not equal to one with
 * the same id and a name.
 */
package com.zenrora.record;

import com.zenrora.o2.Column;
import com.zenrora.o2.ID;
import com.zenrora.o2.Manipulator;
import com.zenrora.o2.Table;

import java.util.Objects;
import java.util.StringJoiner;

/**
 * 每个operation都需要属于一个包
 * 比方说Role属于包ROLE(1)
 * Permission属于包Permission(2)
 */
@Table
public class Module extends Manipulator {
	@ID
	@Column("module_id")
	private Integer id;
	@Column("module_name")
	private String named;
	
	//请使用唯一构造
	public Module() {
	}
	
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Module module = (Module) o;
		// Both fields must match; Objects.equals treats two nulls as equal.
		return Objects.equals(id, module.id) && Objects.equals(named, module.named);
	}
	
	@Override
	public int hashCode() {
		// A null field contributes 0; e.g. id 2 with a null name gives 31 * 2 + 0 = 62.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (named != null ? named.hashCode() : 0);
		return result;
	}
	
	@Override
	public String toString() {
		return new StringJoiner(", ", Module.class.getSimpleName() + "[", "]").add("id=" + id).add("named='" + named + "'").toString();
	}
	
	public Integer getId() {
		return id;
	}
	
	public String getNamed() {
		return named;
	}
	
	public void setId(final Integer id) {
		this.id = id;
	}
	
	public void setNamed(final String named) {
		this.named = named;
	}
}
