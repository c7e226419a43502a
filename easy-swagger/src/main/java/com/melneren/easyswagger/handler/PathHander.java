package com.melneren.easyswagger.handler;

/**地址
 */
public interface PathHander {
	
	/**
	 * 地址
	 * @param moduleUrl 模块地址
	 * @return
	 */
	public String handle(String moduleUrl);
}
