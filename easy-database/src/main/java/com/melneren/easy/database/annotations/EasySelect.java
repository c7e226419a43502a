package com.melneren.easy.database.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SQL Query
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EasySelect {

    String FILED_ALL = "*";
    String PAGENUM = "pageNum";
    String PAGSIZE = "pageSize";

    Class<?> tableCls();

    /**
     * Get the fields required for the query
     */
    String[] results() default {FILED_ALL};

    /**
     * algorithms and where assemblers , like w.and().equalsTo("age",25).and().like("sex","男")
     */
    String[] where() default {""};

    /**
     * Is the page query ?
     */
    boolean page() default false;

    /**
     * Statement suffix json array:<br>
     * group by ['...'],<br>
     * order by ['(desc|asc)',...],<br>
     * having(...)<br>
     * limit(...)
     */
    String[] todo() default {""};

}
