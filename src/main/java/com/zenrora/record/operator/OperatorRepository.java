/*
 * Resolves operators to stored records by account, keeping saved ones in a static cache shared by
 * all instances, and reads the whole operator table through JdbcTemplate.
 */
package com.zenrora.record.operator;

import com.zenrora.support.WeakList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

@Repository
public class OperatorRepository {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private static WeakList<Operator> cache = new WeakList<>();

    public final static String ALL_SQL = "select * from operator";

    /**
     * Returns a cached operator with the same account if there is one; otherwise load is tried,
     * and only when that fails is the operator saved and cached.
     */
    public Operator attach(final Operator operator){
        check(operator);
        for (Operator op : cache) {
            if (op.getAccount().equals(operator.getAccount())) {
                return op;
            }
        }
        if (!operator.load()) {
            operator.save();
            cache.add(operator);
        }
        return operator;
    }

    public Operator[] all() {
        return jdbcTemplate.query(ALL_SQL, (rs, rowNum) -> {
            Operator o = new Operator();
            o.setId(rs.getInt("operator_id"));
            o.setAccount(rs.getString("account"));
            o.setLitera(rs.getString("litera"));
            return o;
        }).toArray(new Operator[0]);
    }


    private void check(Operator operator) {
        // Rejects a null, empty or whitespace-only account with IllegalArgumentException.
        Assert.hasText(operator.getAccount(), "operator 必须设置 account 属性, 当当前没有: {}" + operator);
    }

}
