/*
 * Builds one SQL statement per instance by filling named elements (type, aliased table, result
 * columns, content, condition) that SqlAssembler merges in assemble(). The constructor records the
 * type and table; tables() adds result columns and left joins; where(), start()/end(), and()/or(),
 * fields() and values() grow the condition text in sqlCondition. fields() stores per-field match
 * templates in fragments, and the next values() call turns those with a non-empty parameter into
 * "#{name}" bindings that fill the placeholder left by and() or or(). Subclasses decide how an ORM
 * field maps to a column name through getFieldName().
 */
package com.melneren.easydatabase.abstracts;

import com.melneren.easycore.tool.Console;
import com.melneren.easycore.tool.EasyBuffer;
import com.melneren.easycore.tool.EasyMap;
import com.melneren.easycore.utils.ClassUtil;
import com.melneren.easycore.utils.ObjectUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easydatabase.annotations.Condition;
import com.melneren.easydatabase.annotations.ForeignKey;
import com.melneren.easydatabase.annotations.Match;
import com.melneren.easydatabase.annotations.Table;
import com.melneren.easydatabase.enums.MatchType;
import com.melneren.easydatabase.enums.SqlType;
import com.melneren.easydatabase.supports.SqlAssembler;
import com.melneren.easydatabase.supports.SqlHelper;
import com.melneren.easydatabase.supports.SqlSupport;
import com.melneren.easydatabase.utils.TableUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * sql语句工厂类
 * 完成sql片段的最终组装
 */
public abstract class AbstractSqlFactory {

    /**
     * Class of the Spring bean registered under the table name; tables() searches it for
     * foreign-key fields.
     */
    protected Class<?> tableClass; // 表ORM类
    protected String tableName;
    /**
     * Holds the keys "${tableName}", "${results}", "${content}" and "${condition}" that
     * SqlAssembler consumes.
     */
    protected EasyMap sqlElements = EasyMap.create(); //sql语句元素集
    /**
     * Maps a field name to its match template with alias and column already filled but "#{s}"
     * still open; an entry stays until values() receives a non-empty parameter of that name.
     */
    protected EasyMap fragments = EasyMap.create(); //局部sql语句片段暂存区
    /**
     * Collects join clauses, the where marker and condition groups; it becomes "${condition}" only
     * in assemble().
     */
    protected EasyBuffer sqlCondition = EasyBuffer.create(); //sql语句条件缓存池

    /**
     * sql工厂的初始化
     *
     * @param type      sql操作的类型
     * @param tableName 对应的表名
     */
    public AbstractSqlFactory(SqlType type, String tableName) {
        this.tableName = tableName;
        // "${tableName}" is stored as "name alias" so every column prefixed with this alias
        // resolves against the main table.
        String tableAlias = TableUtils.getAlias(tableName);
        sqlElements.add(SqlSupport.TYPENAME, type)
                .add("${tableName}", tableName + " " + tableAlias);
        // Needs a Spring bean named exactly like the table; a lookup failure propagates out of the
        // constructor.
        tableClass = SpringUtils.getBean(tableName).getClass();
    }

    /**
     * 设置需要的表
     *
     * @param results  当前表的查询字段列表
     * @param tables   外键表对象
     * @throws Exception
     */
    public boolean tables(String[] results, Table... tables) throws Exception {
        // Main-table columns come first, followed by those of each joined table in argument order.
        EasyBuffer eb = EasyBuffer.create(this.spliceResults(tableName, results)).append(", ");
        Field field = null;
        ForeignKey key = null;
        for (Table table : tables) {
            //多表情况下需要给出该表存入变量的名字
            if (tables.length != 1 && table.results().length > 0 && StringUtils.isEmpty(table.tableName())) {
                Console.log("Please check and set an tableName for your sql!");
                return false;
            }
            // An unnamed Table adds neither columns nor a join.
            if (ObjectUtils.isNotEmpty(table.tableName())) {
                // Finds the field of the main class that points at this table; its
                // ForeignKey.key() names the joined column on the other side.
                field = SqlHelper.getForeginKey(tableClass, table.tableName());
                if (ObjectUtils.isEmpty(field)) {
                    Console.log(EasyBuffer.wrapper(tableName, "在", table.tableName(), "中找不到对应的外键!"));
                    return false;
                }
                key = field.getAnnotation(ForeignKey.class);
                //设置查询期望参数
                eb.append(this.spliceResults(table.tableName(), table.results())).append(", ");
                String tableAlias = TableUtils.getAlias(table.tableName());
                /**
                 * 核心数据筛选逻辑语句
                 * left join \"subMenu\" sub
                 * on main.parent = sub.id
                 */
                sqlCondition.append(" left join ").append(table.tableName())
                        .append(" ").append(tableAlias)
                        .append(" ")
                        .append("on ").append(TableUtils.getAlias(tableName)).append(".").append(this.getFieldName(field))
                        .append(" = ").append(tableAlias).append(".").append(key.key());
            }
        }
        // Set only when every table passed the checks above.
        sqlElements.add("${results}", eb.clearEnd());
        return true;
    }

    /**
     * 拼接查询的表字段
     *
     * @param tableName 表名
     * @param fields    字段集合
     * @return
     * @throws Exception
     */
    private String spliceResults(String tableName, String... fields) throws Exception {
        // Null gives no columns, while an empty array or a single "*" expands to every eligible
        // field.
        if (fields == null) return "";
        String alias = TableUtils.getAlias(tableName);
        Class<?> table = SpringUtils.getBeanClass(tableName);
        EasyBuffer results = EasyBuffer.create();
        if ((fields.length == 1 && "*".equals(fields[0])) || fields.length == 0) {
            List<Field> fieldList = ClassUtil.getClassFields(table);
            boolean isStatic = false;
            for (Field field : fieldList) {
                //判断字段是否存在static修饰符
                isStatic = Modifier.isStatic(field.getModifiers());
                // Only non-static fields whose type name contains "java" are selected, so
                // primitives (whose type prints as e.g. "int") and nested ORM types are skipped.
                if (isStatic) continue;
                if (!field.getType().toString().contains("java")) continue;
                // Each column gets the label alias_fieldName, e.g. field "name" under alias "m"
                // yields "m.<column> as m_name".
                results.append(alias).append(".").append(this.getFieldName(field)).append(" as ")
                        .append(alias).append("_").append(field.getName()).append(",");
            }
        } else {
            for (String field : fields) {
                // getDeclaredField only sees fields declared on the class itself; any other name
                // throws NoSuchFieldException to the caller.
                results.append(alias).append(".").append(this.getFieldName(table.getDeclaredField(field))).append(" as ")
                        .append(alias).append("_").append(field).append(", ");
            }
        }
        return results.clearEnd();
    }

    /**
     * 添加自定义拼接条件
     *
     * @param paramsMap  方法内的参数
     * @param conditions 条件字符串
     */
    public void addCondition(EasyMap paramsMap, String... conditions) {
        // Conditions are joined with " or " inside one " and (...)" group.
        sqlCondition.append(" and (");
        for (String condition : conditions) {
            //单条件
            if (condition.contains(" and") || condition.contains(" or")) {
                // A compound condition is parenthesised only when it shares the group with others,
                // so "a=1 and b=2" beside "c=3" reads (a=1 and b=2) or c=3.
                if (conditions.length > 1)
                    condition = EasyBuffer.wrapper(" (", condition, ")");
            }
            if (StringUtils.isEmpty(condition)) continue;
            sqlCondition.append(condition).append(" or ");
        }
        if (sqlCondition.endsWith(" or ")) sqlCondition.cancel(3);
        sqlCondition.append(")");
        // If every condition was empty the group is removed again.
        if (sqlCondition.endsWith(" and ()")) sqlCondition.cancel(7);
        // Replacement runs over the whole buffer, so "${name}" placeholders left by earlier steps
        // are filled too.
        this.replaceCondition(paramsMap);
    }

    /**
     * sql语句条件前置筛选方案
     * 将${}替换为参数体的对应值, #{}留作绑定参数
     *
     * @param paramsMap 方法内的参数
     */
    private void replaceCondition(EasyMap paramsMap) {
        String value = null;
        for (String fieldName : paramsMap.getKeys()) {
            // The cast selects String.valueOf(Object), keeping a generic return from binding to
            // the char[] overload.
            value = String.valueOf((Object) paramsMap.getObject(fieldName));
            // Placeholders whose value is empty stay in the text unchanged.
            if (!ObjectUtils.isNotEmpty(value)) continue;
            value = escapeLiteral(value);
            sqlCondition
                    .replace("${" + fieldName + "}", value);
        }
    }

    /**
     * 标记where的核心语句
     */
    public void where() {
        // start(), and(), or() and end() compare the buffer's tail with this exact marker to tell
        // whether any condition follows it yet.
        sqlCondition.append(" where 1 == 1");
    }

    /**
     * 给完整的sql字段内容赋值
     * 如果有当前值，将增加
     *
     * @param content sql字段值
     */
    public AbstractSqlFactory content(String... content) {
        sqlElements.add("${content}", content);
        return this;
    }

    /**
     * 开始括号条件查询
     */
    public void start() {
        // Right after the bare where marker no brace is added, so the first conditions join the
        // where clause directly.
        if (!sqlCondition.endsWith(" where 1 == 1"))
            sqlCondition.append(" and ", "{");
    }

    /**
     * 结束括号条件查询
     */
    public void end() {
        // A where marker with nothing after it is removed entirely.
        if (sqlCondition.endsWith(" where 1 == 1")) {
            sqlCondition.replace(" where 1 == 1", "");
        }
        if (sqlCondition.endsWith(" where 1 == 1 and ")) {
            sqlCondition.replace(" where 1 == 1 and ", "");
        }
        // Trailing connectors left by an empty last group are cut off.
        if (sqlCondition.endsWith(" or ")) {
            sqlCondition.cancel(4);
        }
        if (sqlCondition.endsWith(" and ")) {
            sqlCondition.cancel(5);
        }
        // Removes placeholders that values() never filled and connectors whose group came out
        // empty, then collapses double spaces.
        sqlCondition
                .replace("(${AND})", "")
                .replace("and ()", "")
                .replace("1 == 1  and", "")
                .replace("1 == 1 and", "")
                .replace("(${OR})", "")
                .replace("or ()", "")
                .replace("1 == 1  or", "")
                .replace("1 == 1 or", "")
                .replace("  ", " ");
        if (sqlCondition.have(" and {")) {//start() 的条件组标记, 不动 #{} 参数
            // The appended ")" closes the group that start() opened with "{".
            sqlCondition.replace(" and {", " and (").append(")");
        }
    }

    /**
     * 开始与条件拼接
     *
     * @return 当前工厂
     */
    public AbstractSqlFactory and() {
        // Inside a fresh start() group nothing is added, so the first condition there has no
        // leading connector.
        if (!sqlCondition.endsWith(" where 1 == 1") && !sqlCondition.endsWith("{")) {
            sqlCondition.append(" and (${AND})");
        } else if (sqlCondition.endsWith(" where 1 == 1")) {
            // The first condition after the where marker always joins with " and ", whichever
            // connector was asked for.
            sqlCondition.append(" and ", "(${PREFIX})");
        }
        return this;
    }

    /**
     * 开始或条件拼接
     *
     * @return 当前工厂
     */
    public AbstractSqlFactory or() {
        if (!sqlCondition.endsWith(" where 1 == 1") && !sqlCondition.endsWith("{")) {
            sqlCondition.append(" or (${OR})");
        } else if (sqlCondition.endsWith(" where 1 == 1")) {
            // Like and(), the first condition after the where marker still uses " and ".
            sqlCondition.append(" and ", "(${PREFIX})");
        }
        return this;
    }

    /**
     * 添加带有匹配方式的参数
     *
     * @param condition 条件对象
     * @return 当前工厂
     * @throws Exception
     */
    public AbstractSqlFactory fields(Condition condition) throws Exception {
        Field field = null;
        Match match = null;
        MatchType matchType = null;
        String key = null;
        // Without a table name no template is recorded.
        if (ObjectUtils.isEmpty(condition.tableName())) return this;
        String alias = TableUtils.getAlias(condition.tableName());
        for (String fieldName : condition.fields()) {
            // A name already pending in fragments is skipped, so the first template wins until
            // values() removes it.
            if (StringUtils.isEmpty(fieldName) || !fragments.without(fieldName)) continue;
            // findField also searches superclasses; unknown names are ignored silently.
            field = ReflectionUtils.findField(SpringUtils.getBeanClass(condition.tableName()), fieldName);
            if (field == null) continue;
            match = field.getAnnotation(Match.class);
            //无注解则默认等于筛选
            matchType = MatchType.EQUAL;
            if (!ObjectUtils.isEmpty(match)) {
                matchType = match.match();
            }
            key = this.getFieldName(field);
            if (ObjectUtils.isEmpty(key)) {
                key = fieldName;
            }
            // The symbol template gets "@{s}" replaced by the alias and "${s}" by the column,
            // leaving "#{s}" for getFragment().
            fragments.add(fieldName, matchType.getSymbol()
                    .replace("@{s}", alias)
                    .replace("${s}", key));
        }
        return this;
    }

    /**
     * 结束查询构建
     * 在上一压栈的fields基础上做keys相关性的筛选
     *
     * @return
     */
    public AbstractSqlFactory values(EasyMap paramsMap) {
        try {
            int isComposite = 0;
            //局部sql的最终缓存
            EasyBuffer eb = EasyBuffer.create();
            Object value = null;
            for (String fieldName : paramsMap.getKeys()) {
                value = paramsMap.get(fieldName);
                // Empty parameters are skipped before the delete below, so their templates stay
                // pending for a later values() call.
                if (!ObjectUtils.isNotEmpty(value)) continue;
                if (fragments.have(fieldName)) {
                    isComposite++;
                    eb.append(this.getFragment(fieldName, value)).append(" and");
                }
                fragments.delete(fieldName);
            }
            eb.cancel(3);
            String sql = eb.toString();
            //如果存在复合语句则需要用（）包裹
            if (isComposite > 1) {
                sql = EasyBuffer.wrapper("(", sql, ")");
            }
            if (sqlCondition.have("(${AND})") || sqlCondition.have("(${OR})") || sqlCondition.have("(${PREFIX})")) {
                // Every pending placeholder is filled with the same text.
                sqlCondition.replace("(${AND})", sql);
                sqlCondition.replace("(${OR})", sql);
                sqlCondition.replace("(${PREFIX})", sql);
            } else if (sqlCondition.endsWith("{")) {
                sqlCondition.append(sql);
            } else if (sqlCondition.endsWith(" where 1 == 1")) {
                sqlCondition.append(" and", sql);
            } else {
                sqlCondition.append(" and", sql);
            }
        } catch (Exception e) {
            // Errors are only printed; the factory is returned with whatever part of the condition
            // was already written.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 构建sql片段
     * 值以#{字段名}绑定, 不拼入sql文本
     *
     * @param fieldName 字段名称
     * @param value     字段值
     */
    private String getFragment(String fieldName, Object value) {
        // "#{s}" becomes "#{fieldName}", e.g. "#{name}", so the value is bound later instead of
        // being written into the text.
        return ((String) fragments.get(fieldName))
                .replace("#{s}", "#{" + fieldName + "}");
    }

    /**
     * 转义sql字符串字面量中的单引号
     *
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote, e.g. it's becomes it''s, so a "${}" value cannot end a quoted
        // literal early.
        return value.replace("'", "''");
    }

    /**
     * sql的组装
     *
     * @return 最终sql语句
     */
    public String assemble() {
        // The condition is copied at call time; calling again overwrites it with the buffer's
        // current content.
        sqlElements.add("${condition}", sqlCondition.toString());
        return SqlAssembler.assemble(sqlElements);
    }

    /**
     * sql的组装
     *
     * @return 最终sql语句
     */
    @Override
    public String toString() {
        // Printing or concatenating the factory runs the full assembly.
        return this.assemble();
    }

    /**
     * 获取字段名称
     *
     * @param field orm对象字段
     * @return
     */
    public abstract String getFieldName(Field field);

}
