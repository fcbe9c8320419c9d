/*
 * Operator row that Manipulator reads and writes in table operator, with account and litera in
 * same-named columns and id in operator_id.
 */
package com.zenrora.record.operator;

import com.zenrora.o2.Column;
import com.zenrora.o2.ID;
import com.zenrora.o2.Manipulator;
import com.zenrora.o2.Table;

import java.util.StringJoiner;

/**
 * 操作者
 */
@Table
public class Operator extends Manipulator {
    /**
     * Null until save fills it from the generated key; while null it is left out of inserts and
     * lookups.
     */
    @ID
    @Column("operator_id")
    private Integer id;
    @Column
    private String account;
    @Column
    private String litera;

    @Override
    public String toString() {
        return new StringJoiner(", ", Operator.class.getSimpleName() + "[", "]").add("id=" + id).add("account='" + account + "'").add("litera='" + litera + "'").toString();
    }

    public Integer getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getLitera() {
        return litera;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setAccount(final String account) {
        this.account = account;
    }

    public void setLitera(final String litera) {
        this.litera = litera;
    }
}
