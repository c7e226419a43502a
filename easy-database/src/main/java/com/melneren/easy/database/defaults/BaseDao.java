/*
 * Declares an empty generic interface, which DaoMarker returns as its default DAO type.
 */
package com.melneren.easy.database.defaults;

public interface BaseDao<T> {
}
