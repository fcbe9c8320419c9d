/*
 * Runs a filtered read of recorded operations, joining each one to its operator, module and model.
 * query builds the SQL text from the condition's getters, takes the matching values from
 * parseToParams, and maps each row into an Operation with nested Module, Model and Operator
 * objects. Both sides rely on the same clause order. The JdbcTemplate is injected by Spring, so
 * query needs a container-managed instance.
 */
package com.zenrora.record.query;

import com.zenrora.record.Model;
import com.zenrora.record.Module;
import com.zenrora.record.Operation;
import com.zenrora.record.OperationType;
import com.zenrora.record.operator.Operator;

import java.util.List;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class QueryOperation {

    private static final Logger log = LoggerFactory.getLogger(QueryOperation.class);

    /**
     * Shared select with no where part; the inner joins drop any operation that lacks a matching
     * operator, module or model row.
     */
    public static final String SQL = "select * from operation op inner join operator opt on op.operator=opt.operator_id inner join module mu " +
            "on op.module=mu.module_id inner join model me on op.model=me.model_id ";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Prints the SQL for an empty condition; this works without Spring because makeQuerySql never
     * touches jdbcTemplate.
     */
    public static void main(String[] args) {
        Condition c = Condition.newCondition();
        QueryOperation q = new QueryOperation();
        System.out.println(q.makeQuerySql(c));
    }

    public Operation[] query(Condition condition) {
        final String querySql = makeQuerySql(condition);
        log.debug(querySql);
        Object[] queryParams = condition.parseToParams();
        // Each row builds fresh objects, so two operations by the same operator get separate
        // Operator instances.
        List<Operation> result = jdbcTemplate.query(querySql, queryParams, (rs, rowNum) -> {
            Operation o = new Operation();
            o.setId(rs.getInt("id"));
            o.setBrief(rs.getString("brief"));
            o.setLocation(rs.getString("location"));
            Module mu = new Module();
            mu.setId(rs.getInt("module_id"));
            mu.setNamed(rs.getString("module_name"));
            o.setModule(mu);

            Model me = new Model();
            me.setId(rs.getInt("model_id"));
            // The model points at the same Module instance that is attached to the operation.
            me.setModule(mu);
            me.setNamed(rs.getString("model_name"));
            o.setModel(me);

            o.setOperationType(OperationType.unknow.codeOf(rs.getInt("operation_type")));
            o.setTargetObject(rs.getString("target_object"));

            Operator op = new Operator();
            op.setId(rs.getInt("operator_id"));
            op.setAccount(rs.getString("account"));
            op.setLitera(rs.getString("litera"));
            o.setOperator(op);
            // Only a stored 1 counts as success; any other value maps to false.
            o.setStatus(rs.getInt("status") == 1);
            o.setMoment(rs.getTimestamp("moment"));
            return o;
        });
        return result.toArray(new Operation[0]);
    }

    private String makeQuerySql(Condition condition) {
        // Even with no elements the joiner reports its " where " prefix, which is why its length
        // is checked below rather than whether it is empty.
        StringJoiner where = new StringJoiner(" and ", " where ", "");

        // Example: operator id 5 plus a set account gives " where opt.operator_id=? and
        // opt.account=?" with the values [5, account].
        if (condition.getOperatorId() > 0 || StringUtils.isNotBlank(condition.getOperatorAccount())
            || StringUtils.isNotBlank(condition.getOperatorLitera())) {

            if (condition.getOperatorId() > 0) {
                where.add("opt.operator_id=?");
            }
            if (StringUtils.isNotBlank(condition.getOperatorAccount())) {
                where.add("opt.account=?");
            }
            if (StringUtils.isNotBlank(condition.getOperatorLitera())) {
                where.add("opt.litera=?");
            }
        }

        // The open bound is inclusive and the close bound exclusive, so a range covers moments
        // from open up to, but not including, close.
        if (condition.getOpenTime() > 0) {
            where.add("moment>=?");
        }
        if (condition.getCloseTime() > 0) {
            where.add("moment<?");
        }

        if (condition.getModuleId() > 0) {
            where.add("mu.module_id=?");
        }
        if (condition.getModelId() > 0) {
            where.add("me.model_id=?");
        }

        if (null != condition.getOperationType()) {
            where.add("op.operation_type=?");
        }
        if (null != condition.getStatus()) {
            where.add("op.status=?");
        }

        // length 7 is the bare " where " prefix, i.e. no condition was added
        return SQL + (where.length() > 7 ? where.toString() : "");
    }
}
