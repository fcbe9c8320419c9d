/*
 * Maps a subclass's @Column fields to one row of the table named by its lowercased simple class
 * name, through one JdbcTemplate shared by all instances, so use must run first. Both load and
 * save turn the non-null field values, in field order, into the column list and the bound
 * arguments, which keeps placeholders and arguments in step. load copies a matching row back into
 * every column field via read, and save inserts the row and writes the generated key into @ID
 * fields.
 */
package com.zenrora.o2;

import com.zenrora.tool.common.CodeBasedEnum;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.DirectFieldAccessor;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.KeyHolder;

/**
 * 按 @Table, @Column, @ID 的描述, 读写对象所映射的表(表名为类名的小写)
 */
public abstract class Manipulator {

    private static JdbcTemplate jdbcTemplate;

    /**
     * 应用启动时交给 o2 的 JdbcTemplate
     */
    public static void use(JdbcTemplate template) {
        jdbcTemplate = template;
    }

    /**
     * 查找各非空列都相等的一行, 并以它填充本对象
     * @return 找到时为 true
     */
    public boolean load() {
        List<Field> fields = columns();
        Map<String, Object> values = values(fields);
        // Only non-null columns become conditions: an Operator with just account set gives select
        // * from operator where account=? limit 1.
        String where = values.keySet().stream().map(c -> c + "=?").collect(Collectors.joining(" and "));
        DirectFieldAccessor self = new DirectFieldAccessor(this);
        List<Boolean> found = jdbcTemplate.query("select * from " + table() + " where " + where + " limit 1", (rs, rowNum) -> {
            // Every column field is overwritten from the row, including those left null in the
            // probe.
            for (Field f : fields) {
                self.setPropertyValue(f.getName(), read(f, rs));
            }
            return true;
        }, values.values().toArray());
        return !found.isEmpty();
    }

    /**
     * 插入各非空列, 并把生成的主键设到 @ID 字段
     */
    public void save() {
        List<Field> fields = columns();
        Map<String, Object> values = values(fields);
        // Null fields are left out, so an unsaved Operator with account and litera gives insert
        // into operator (account,litera) values (?,?).
        String sql = "insert into " + table() + " (" + String.join(",", values.keySet()) + ") values ("
                + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
        KeyHolder keys = new GeneratedKeyHolder();
        jdbcTemplate.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            new ArgumentPreparedStatementSetter(values.values().toArray()).setValues(ps);
            return ps;
        }, keys);
        // Each @ID field gets the generated key; a class without @ID discards it.
        for (Field f : fields) {
            if (f.isAnnotationPresent(ID.class)) {
                new DirectFieldAccessor(this).setPropertyValue(f.getName(), keys.getKey());
            }
        }
    }

    private String table() {
        return getClass().getSimpleName().toLowerCase();
    }

    /**
     * Only fields declared on the concrete class itself are seen, not those of its superclasses.
     */
    private List<Field> columns() {
        return Arrays.stream(getClass().getDeclaredFields()).filter(f -> f.isAnnotationPresent(Column.class)).collect(Collectors.toList());
    }

    private static String column(Field f) {
        String name = f.getAnnotation(Column.class).value();
        // Without an explicit name, each capital letter gets an underscore before it and the
        // result is lowercased, so operatorId becomes operator_id.
        return name.isEmpty() ? f.getName().replaceAll("([A-Z])", "_$1").toLowerCase() : name;
    }

    // 列名 -> 存储的值: 引用存其 keyProperty, CodeBasedEnum 存其 code
    private Map<String, Object> values(List<Field> fields) {
        DirectFieldAccessor self = new DirectFieldAccessor(this);
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field f : fields) {
            Object v = self.getPropertyValue(f.getName());
            String key = f.getAnnotation(Column.class).keyProperty();
            // A reference is stored as its keyProperty value; a null reference is skipped rather
            // than dereferenced.
            if (v != null && !key.isEmpty()) {
                v = new DirectFieldAccessor(v).getPropertyValue(key);
            }
            if (v instanceof CodeBasedEnum) {
                v = ((CodeBasedEnum<?>) v).getCode();
            }
            if (v != null) {
                values.put(column(f), v);
            }
        }
        return values;
    }

    private static Object read(Field f, ResultSet rs) throws SQLException {
        int index = rs.findColumn(column(f));
        String key = f.getAnnotation(Column.class).keyProperty();
        if (!key.isEmpty()) {
            // A new instance of the field type, which needs a no-argument constructor, gets only
            // its key property set, read as that property's type.
            Object ref = BeanUtils.instantiateClass(f.getType());
            DirectFieldAccessor refAccessor = new DirectFieldAccessor(ref);
            refAccessor.setPropertyValue(key, JdbcUtils.getResultSetValue(rs, index, refAccessor.getPropertyType(key)));
            return ref;
        }
        if (CodeBasedEnum.class.isAssignableFrom(f.getType())) {
            // The field type must be an enum with at least one constant, as codeOf is called on
            // its first one; a SQL NULL reaches codeOf as 0 because getInt returns 0.
            return ((CodeBasedEnum<?>) f.getType().getEnumConstants()[0]).codeOf(rs.getInt(index));
        }
        return JdbcUtils.getResultSetValue(rs, index, f.getType());
    }
}
