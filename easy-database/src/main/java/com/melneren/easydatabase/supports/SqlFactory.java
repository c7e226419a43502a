/*
 * Builds a select statement for one table bean: its columns, left joins found through foreign
 * keys, and filter conditions made from annotated fields and a parameter map. Column lists go into
 * sqlElements, condition text grows in sqlCondition, and per-field match templates wait in
 * fragments until values() uses them. A typical order is tables(), then where(), then for each
 * group start() or and()/or(), then fields() and values(), and finally end() and assemble(). Each
 * placeholder that and()/or() writes is filled by the values() call that follows it.
 */
package com.melneren.easydatabase.supports;

import com.melneren.easycore.map.BaseMap;
import com.melneren.easycore.map.ObjectMap;
import com.melneren.easycore.tool.EasyBuffer;
import com.melneren.easycore.tool.Ops;
import com.melneren.easycore.utils.FieldUtils;
import com.melneren.easycore.utils.LogUtils;
import com.melneren.easycore.utils.ObjectUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easydatabase.DaoMarkerFactory;
import com.melneren.easydatabase.annotations.Condition;
import com.melneren.easydatabase.annotations.ForeignKey;
import com.melneren.easydatabase.annotations.Match;
import com.melneren.easydatabase.annotations.Table;
import com.melneren.easydatabase.enums.MatchType;
import com.melneren.easydatabase.enums.SqlType;
import com.melneren.easydatabase.utils.TableUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

public class SqlFactory {

    protected String tableName;
    protected Class<?> tableClass;
    protected BaseMap sqlElements = BaseMap.newMap();
    /**
     * Maps a field name to its match template. fields() adds the entry, and values() removes it
     * once the field has a non-empty value.
     */
    protected BaseMap fragments = BaseMap.newMap(); // 值替身
    /**
     * Holds join clauses, the where marker, group markers and placeholders until end() tidies
     * them.
     */
    protected EasyBuffer sqlCondition = EasyBuffer.newBuffer();

    public SqlFactory(String tableName) {
        this.tableName = tableName;
        String tableAlias = TableUtils.getAlias(tableName);
        // Every factory starts as a select whose table part is the bean name plus its alias, for
        // example "user u".
        sqlElements.addValue(SqlSupport.TYPENAME, SqlType.Select).addValue("${tableName}", tableName + " " + tableAlias);
        tableClass = SpringUtils.getBean(tableName).getClass();
    }

    //select's sql
    public boolean tables(String[] results, Table... tables) throws Exception {
        // Main-table columns come first, then each join's columns. On a false return ${results} is
        // left unset, while joins appended earlier stay in sqlCondition.
        EasyBuffer eb = EasyBuffer.newBuffer(spliceResults(tableName, results)).append(", ");
        Field field = null;
        ForeignKey key = null;
        for (Table table : tables) {
            // When there are several Tables, any entry that lists columns must name its table. A
            // single unnamed Table is simply skipped.
            if (tables.length != 1 && table.results().length > 0 && StringUtils.isEmpty(table.tableName())) {
                LogUtils.err(this.getClass(), "Please check and set an tableName for your sql!");
                return false;
            }
            if (ObjectUtils.isNotEmpty(table.tableName())) {
                // The on clause pairs the main table's foreign-key column with ForeignKey.key() on
                // the joined table's alias.
                field = SqlHelper.getForeginKey(tableClass, table.tableName());
                if(ObjectUtils.isEmpty(field)){
                    //未找到对应的外键
                    LogUtils.warn(this.getClass(), EasyBuffer.wrapper(tableName,"在",table.tableName(),"中找不到对应的外键!"));
                    return false;
                }
                key = field.getAnnotation(ForeignKey.class);
                eb.append(spliceResults(table.tableName(), table.results())).append(", ");
                String tableAlias = TableUtils.getAlias(table.tableName());
                sqlCondition.append(" left join ").append(table.tableName()).append(" ").append(tableAlias).append(" ")
                        .append("on ").append(TableUtils.getAlias(tableName)).append(".").append(DaoMarkerFactory.getFieldName(field))
                        .append(" = ").append(tableAlias).append(".").append(key.key());
            }
        }
        sqlElements.put("${results}", eb.clearEnd());
        return true;
    }

    //拼接查询列
    private String spliceResults(String tableName, String... fields) throws Exception {
        // A null list yields no columns, whereas an empty list selects all fields.
        if (fields == null) {
            return "";
        }
        String alias = TableUtils.getAlias(tableName);
        Class<?> table = SpringUtils.getBeanClass(tableName);
        EasyBuffer results = EasyBuffer.newBuffer();
        // Takes every non-static field whose type text contains "java". A String field qualifies,
        // but an int field does not, because its type prints as "int".
        if (fields.length == 1 && "*".equals(fields[0]) || fields.length == 0) {
            List<Field> fieldList = FieldUtils.getClassFields(table);
            boolean isStatic = false;
            for (Field field : fieldList) {
                isStatic = Modifier.isStatic(field.getModifiers());
                if (!isStatic && field.getType().toString().contains("java")) {
                    // Each column is aliased as the table alias, an underscore and the Java field
                    // name, which keeps columns from joined tables apart.
                    results.append(alias).append(".").append(DaoMarkerFactory.getFieldName(field))
                            .append(" as ").append(alias).append("_").append(field.getName()).append(",");
                }
            }
        } else {
            for (String field : fields) {
                // getDeclaredField throws NoSuchFieldException for inherited or unknown names, and
                // the exception propagates out of tables().
                results.append(alias).append(".").append(DaoMarkerFactory.getFieldName(table.getDeclaredField(field)))
                        .append(" as ").append(alias).append("_").append(field).append(", ");
            }
        }
        return results.clearEnd();
    }

    //追加自定义条件并替换其中的参数占位符
    public void addCondition(ObjectMap paramsMap, String... conditions) {
        // The conditions form one group, ORed together inside and ANDed onto the existing text. If
        // the group ends up empty as " and ()", it is dropped again.
        sqlCondition.append(" and (");
        for (String condition : conditions) {
            // Bracketing a compound condition keeps a = 1 or (b = 2 and c = 3) from regrouping.
            if ((condition.contains(" and") || condition.contains(" or")) && conditions.length > 1) {
                condition = EasyBuffer.wrapper(" (", condition, ")");
            }
            if (!StringUtils.isEmpty(condition)) {
                sqlCondition.append(condition).append(" or ");
            }
        }
        if (sqlCondition.endsWith(" or ")) {
            sqlCondition.delete(3);
        }
        sqlCondition.append(")");
        if (sqlCondition.endsWith(" and ()")) {
            sqlCondition.delete(7);
        }
        // Substitution runs over the whole condition buffer, not just the new group.
        replaceCondition(paramsMap);
    }

    //查找并替换条件, #{name} 留作 MyBatis 绑定参数, ${name} 按原文替换
    private void replaceCondition(ObjectMap paramsMap) {
        String value = null;
        Object param = null;
        for (String fieldName : paramsMap.keySet()) {
            param = paramsMap.get(fieldName);
            value = EasyBuffer.valueOf(param);
            // Values that are empty leave their ${name} text in place.
            if (ObjectUtils.isNotEmpty(value)) {
                sqlCondition.replace("${" + fieldName + "}", value);
            }
        }
    }

    //开启条件识别
    public void where() {
        // Other methods check for this marker with endsWith to tell that no condition has followed
        // yet. end() removes it if none did.
        sqlCondition.append(" where 1 == 1");
    }

    //拼接content
    public SqlFactory content(String content) {
        sqlElements.addValue("${content}", content);
        return this;
    }

    public void start() {
        // A group is opened only after an earlier condition. end() turns the " and {" opener into
        // " and (" and adds the closing parenthesis.
        if (!sqlCondition.endsWith(" where 1 == 1")) {
            sqlCondition.append(" and ", "{");
        }
    }

    //校正并结束
    public void end() {
        // Strips leftover markers and trailing joiners, so a factory with no conditions ends up
        // with no where clause at all.
        if (sqlCondition.endsWith(" where 1 == 1")) {
            sqlCondition.replace(" where 1 == 1", "");
        }
        if (sqlCondition.endsWith(" where 1 == 1 and ")) {
            sqlCondition.replace(" where 1 == 1 and ", "");
        }
        if (sqlCondition.endsWith(" or ")) {
            sqlCondition.delete(4);
        }
        if (sqlCondition.endsWith(" and ")) {
            sqlCondition.delete(5);
        }
        if (sqlCondition.contains(" and {")) {//start() 的条件组标记, 不动 #{} 参数
            sqlCondition.replace(" and {", " and (").append(")");
        }
        // Removes the placeholders that values() never filled, together with their joiners, and
        // then collapses double spaces.
        sqlCondition.replace("(${AND})", "").replace("and ()", "").replace("1 == 1  and", "").replace("1 == 1 and", "")
                .replace("(${OR})", "").replace("or ()", "").replace("1 == 1  or", "").replace("1 == 1 or", "")
                .replace("  ", " ");
    }

    //开始and条件拼接
    public SqlFactory and() {
        // After an earlier condition, an and-joined placeholder is reserved. Directly after where,
        // the PREFIX placeholder is reserved instead. Directly after "{" nothing is added, and
        // values() appends straight after the brace.
        if (!sqlCondition.endsWith(" where 1 == 1") && !sqlCondition.endsWith("{")) {
            sqlCondition.append(" and (${AND})");
        } else if (sqlCondition.endsWith(" where 1 == 1")) {
            sqlCondition.append(" and ", "(${PREFIX})");

        }
        return this;
    }

    //开启or条件拼接
    public SqlFactory or() {
        // Works like and(), but the joiner is or. A first condition after where is still joined
        // with and.
        if (!sqlCondition.endsWith(" where 1 == 1") && !sqlCondition.endsWith("{")) {
            sqlCondition.append(" or (${OR})");
        } else if (sqlCondition.endsWith(" where 1 == 1")) {
            sqlCondition.append(" and ", "(${PREFIX})");
        }
        return this;
    }

    //建立字段对应关系
    public SqlFactory fields(Condition condition, String tableName) throws Exception {
        // The Condition's own tableName overrides the argument. If neither is set, nothing is
        // registered.
        if (Ops.isNotEmpty(condition.tableName())) {
            tableName = condition.tableName();
        }
        if (ObjectUtils.isEmpty(tableName)) {
            return this;
        }
        Field field = null;
        Match match = null;
        MatchType matchType = null;
        String key = null;
        String alias = TableUtils.getAlias(tableName);
        for (String fieldName : condition.fields()) {
            // A name that already has a template keeps it until values() removes it.
            if (!StringUtils.isEmpty(fieldName) && fragments.withoutKey(fieldName)) {
                // Spring's findField also searches superclasses. Names with no matching field are
                // skipped silently.
                field = ReflectionUtils.findField(SpringUtils.getBeanClass(tableName), fieldName);
                if (field != null) {
                    match = field.getAnnotation(Match.class);
                    matchType = MatchType.EQUAL;
                    if (!ObjectUtils.isEmpty(match)) {
                        matchType = match.match();
                    }
                    key = DaoMarkerFactory.getFieldName(field);
                    if (ObjectUtils.isEmpty(key)) {
                        key = fieldName;
                    }
                    // The Match template, or EQUAL when the field has no annotation, gets the
                    // alias for @{s} and the column for ${s}. #{s} is kept for getFragment.
                    fragments.put(fieldName, matchType.getSymbol().replace("@{s}", alias).replace("${s}", key));
                }
            }
        }
        return this;
    }

    //将值填入
    public SqlFactory values(ObjectMap paramsMap){
        try {
            int isComposite = 0;
            EasyBuffer eb = EasyBuffer.newBuffer();
            Object value = null;
            for (String fieldName : paramsMap.keySet()) {
                value = paramsMap.get(fieldName);
                //值不为空
                if (ObjectUtils.isNotEmpty(value)) {
                    // A non-empty value consumes its template, so a later values() call skips that
                    // field until fields() registers it again.
                    if (fragments.containsKey(fieldName)) {
                        isComposite++;
                        eb.append(getFragment(fieldName, value)).append(" and ");
                    }
                    fragments.remove(fieldName);
                }
            }
            eb.delete(4);
            String sql = eb.toString();
            // Two or more fragments are bracketed, so with name and age both set the result is
            // "(name part and age part)". An or joiner then applies to the whole group.
            if (isComposite > 1) {
                sql = EasyBuffer.wrapper("(", sql, ")");
            }
            if (sql.isEmpty()) {//无值的条件组连同连接词一起去掉
                sqlCondition.replace(" and (${AND})", "").replace(" or (${OR})", "").replace(" and (${PREFIX})", "");
            } else if (sqlCondition.contains("(${AND})") || sqlCondition.contains("(${OR})") || sqlCondition.contains("(${PREFIX})")) {
                sqlCondition.replace("(${AND})", sql);
                sqlCondition.replace("(${OR})", sql);
                sqlCondition.replace("(${PREFIX})", sql);
            } else {
                if (sqlCondition.endsWith("{")) {
                    sqlCondition.append(sql);
                } else if (sqlCondition.endsWith(" where 1 == 1")) {
                    sqlCondition.append(" and", sql);
                } else {
                    sqlCondition.append(" and", sql);
                }
            }
        }catch (Exception e){
            // Failures are only logged, and the factory is returned in whatever state it reached.
            LogUtils.err(e);
        }
        return this;
    }

    //值以 #{参数名} 绑定, 不拼入SQL文本
    private String getFragment(String fieldName, Object value) {
        // Reached only after values() has checked containsKey. #{s} becomes #{fieldName}, which
        // binds from the same parameter key.
        return ((String) fragments.get(fieldName)).replace("#{s}", "#{" + fieldName + "}");
    }

    //复制预编译状态, 缓存的工厂保持不变
    public SqlFactory copy() {
        // The new factory repeats the constructor's bean lookups, then takes this factory's
        // elements, pending templates and condition text.
        SqlFactory copy = new SqlFactory(tableName);
        copy.sqlElements.putAll(sqlElements);
        copy.fragments.putAll(fragments);
        copy.sqlCondition.append(sqlCondition);
        return copy;
    }

    //汇总并得到结果
    public String assemble(Object target) {
        // The condition enters sqlElements only here, so text added later needs another assemble()
        // call to appear.
        sqlElements.put("${condition}", sqlCondition.toString());
        return SqlAssembler.assemble(target, sqlElements);
    }

    @Override
    public String toString() {
        return assemble(this);
    }

}
