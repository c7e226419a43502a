/*
 * Empty generic marker interface that DaoMarker returns as its default base DAO class.
 */
package com.melneren.easydatabase.defaults;

public interface BaseDao<T> {}
