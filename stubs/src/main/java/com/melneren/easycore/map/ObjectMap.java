/*
 * 替身 (stubs): 作者核心库中的方法参数集合 (参数名 -> 参数值)
 */
package com.melneren.easycore.map;

public class ObjectMap extends BaseMap {
}
