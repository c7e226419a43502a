/*
 * Builds springfox model references from a type name or a Java class. It optionally wraps them in
 * a named container, whose item reference is built by the single-argument overload. A null or
 * empty container yields a plain reference.
 */
package com.melneren.easy.swagger.utils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import springfox.documentation.schema.ModelRef;
import springfox.documentation.schema.ModelReference;
import springfox.documentation.schema.Types;

public class ModelRefUtils {

    public static ModelReference getModelRef(final String typeName, final String container) {
        ModelReference modelReference;

        if (Strings.isNullOrEmpty(container)) {
            modelReference = new ModelRef(typeName);
        } else {
            // For example, ("User", "List") yields ModelRef("List", ModelRef("User")).
            modelReference = new ModelRef(container, getModelRef(typeName));
        }
        return modelReference;
    }

    public static ModelReference getModelRef(final String typeName) {
        return getModelRef(typeName, null);
    }

    public static ModelReference getModelRef(Class<?> typeClass, String container) {
        // Types.typeNameFor returns null for classes it has no name for, and this falls back to
        // "string".
        String typeName = Optional.fromNullable(Types.typeNameFor(typeClass)).or("string");

        ModelReference modelReference;

        if (Strings.isNullOrEmpty(container)) {
            modelReference = new ModelRef(typeName);
        } else {
            // The item reference is rebuilt from the class, so it gets the same "string" fallback.
            modelReference = new ModelRef(container, getModelRef(typeClass));
        }
        return modelReference;
    }

    public static ModelReference getModelRef(Class<?> typeClass) {
        return getModelRef(typeClass, null);
    }
}
